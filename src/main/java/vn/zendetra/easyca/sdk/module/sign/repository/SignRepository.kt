package vn.zendetra.easyca.sdk.module.sign.repository

import retrofit2.http.Body
import retrofit2.http.POST
import vn.zendetra.easyca.sdk.base.model.BaseApi
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.module.sign.model.ConfirmSignApi
import vn.zendetra.easyca.sdk.module.sign.model.ListSignApi
import vn.zendetra.easyca.sdk.module.sign.model.Sign

/**
 * Retrofit service. The paths have no leading slash, so they resolve against the client's base
 * URL.
 */
interface SignRepository: BaseRepository {

    @POST(SignUrl.LIST_SIGN)
    suspend fun listSign(@Body request: ListSignApi.Request): BaseApi.Response<List<Sign>>

    @POST(SignUrl.CONFIRM_SIGN)
    suspend fun confirmSign(@Body request: ConfirmSignApi.Request): BaseApi.Response<ConfirmSignApi.Response>
}
