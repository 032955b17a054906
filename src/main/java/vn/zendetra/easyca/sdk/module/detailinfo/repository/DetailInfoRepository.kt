/*
 * Declares a Retrofit service for the detail endpoint. Both methods post the same request type to
 * the same path. They differ only in the model the response data is parsed into, so the caller
 * must already know which kind of request it is asking about.
 */
package vn.zendetra.easyca.sdk.module.detailinfo.repository

import retrofit2.http.Body
import retrofit2.http.POST
import vn.zendetra.easyca.sdk.base.model.BaseApi
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.module.detailinfo.model.AuthorizeDetailInfo
import vn.zendetra.easyca.sdk.module.detailinfo.model.RequestsDetailApi
import vn.zendetra.easyca.sdk.module.detailinfo.model.SigningDetailInfo

interface DetailInfoRepository : BaseRepository {

    /**
     * The response's data is parsed as AuthorizeDetailInfo.
     */
    @POST(DetailInfoUrl.REQUESTS_GETDETAIL)
    suspend fun getAuthDetail(
        @Body
        request: RequestsDetailApi.Request
    ): BaseApi.Response<AuthorizeDetailInfo>

    /**
     * The path and body are the same as above, but the data is parsed as SigningDetailInfo.
     */
    @POST(DetailInfoUrl.REQUESTS_GETDETAIL)
    suspend fun getSignDetail(
        @Body
        request: RequestsDetailApi.Request
    ): BaseApi.Response<SigningDetailInfo>
}
