/*
 * Declares the Retrofit suspend POST endpoints for the authorization flow. Each sends its request
 * object as the body and returns a BaseApi.Response envelope. Paths are AuthUrl constants.
 */
package vn.zendetra.easyca.sdk.module.auth.repository

import retrofit2.http.Body
import retrofit2.http.POST
import vn.zendetra.easyca.sdk.base.model.BaseApi
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.module.auth.model.Authorize
import vn.zendetra.easyca.sdk.module.auth.model.AuthorizeApi
import vn.zendetra.easyca.sdk.module.auth.model.InitAuthorizeApi
import vn.zendetra.easyca.sdk.module.auth.model.ListAuthorizeApi

interface AuthRepository : BaseRepository {

    @POST(AuthUrl.INIT_AUTHORIZE)
    suspend fun initAuthorize(@Body request: InitAuthorizeApi.Request): BaseApi.Response<InitAuthorizeApi.Response>

    /**
     * The payload is a star projection, so callers get no typed data from this call and read only
     * the envelope.
     */
    @POST(AuthUrl.AUTHORIZE)
    suspend fun authorize(@Body request: AuthorizeApi.Request): BaseApi.Response<*>

    /**
     * The response data is the list of Authorize records.
     */
    @POST(AuthUrl.LIST_AUTHORIZE)
    suspend fun listAuthorize(@Body request: ListAuthorizeApi.Request): BaseApi.Response<List<Authorize>>
}
