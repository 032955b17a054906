/*
 * Declares the Retrofit call that posts an initialize request body to the CommonUrl.INITIALIZE
 * path and returns its reply wrapped in BaseApi.Response.
 */
package vn.zendetra.easyca.sdk.module.common.repository

import retrofit2.http.Body
import retrofit2.http.POST
import vn.zendetra.easyca.sdk.base.model.BaseApi
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.module.common.model.InitializeApi

interface CommonRepository : BaseRepository {
    @POST(CommonUrl.INITIALIZE)
    suspend fun initialize(
        @Body request: InitializeApi.Request
    ): BaseApi.Response<InitializeApi.Response>
}
