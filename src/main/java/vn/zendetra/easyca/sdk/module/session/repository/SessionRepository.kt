/*
 * Declares the session module's Retrofit endpoints as suspend POST calls; paths come from
 * SessionUrl and each body is serialized from its typed request model.
 */
package vn.zendetra.easyca.sdk.module.session.repository

import retrofit2.http.Body
import retrofit2.http.POST
import vn.zendetra.easyca.sdk.base.model.BaseApi
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.module.session.model.OpenSessionApi

interface SessionRepository : BaseRepository {

    @POST(SessionUrl.OPEN_SESSION)
    suspend fun openSession(@Body request: OpenSessionApi.Request): BaseApi.Response<OpenSessionApi.Response>

    @POST(SessionUrl.OPEN_SESSION_ID)
    suspend fun openSessionId(@Body request: OpenSessionApi.Id.Request): BaseApi.Response<OpenSessionApi.Id.Response>
}
