/*
 * Fetches authorization and signing request details from the server and reshapes them into SDK
 * results. Each public call first checks the session, then builds a fresh repository through
 * getRepository. It sends a RequestsDetailApi.Request whose type string marks which kind of detail
 * is wanted. It then copies errorCode, errorMessage and data from the reply into the matching
 * RequestsDetailSdk response.
 */
package vn.zendetra.easyca.sdk.module.detailinfo.controller

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import vn.zendetra.easyca.sdk.base.controller.BaseController
import vn.zendetra.easyca.sdk.base.module.DetailInfo
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.base.repository.BaseUrl
import vn.zendetra.easyca.sdk.module.detailinfo.model.RequestsDetailApi
import vn.zendetra.easyca.sdk.module.detailinfo.model.RequestsDetailSdk
import vn.zendetra.easyca.sdk.module.detailinfo.repository.DetailInfoRepository

class DetailInfoController : BaseController(), DetailInfo {
    override fun getRepository(): DetailInfoRepository {
        // This builds a new client and Retrofit instance on every call, so each call below gets
        // its own.
        val httpClient: OkHttpClient.Builder = BaseRepository.getHttpClient(true)

        return Retrofit.Builder()
            .addConverterFactory(BaseRepository.factory)
            .baseUrl(BaseUrl.HOST)
            .client(httpClient.build())
            .build()
            .create(DetailInfoRepository::class.java)
    }

    override suspend fun getDetailAuthorize(request: RequestsDetailSdk.Request): RequestsDetailSdk.ResponseAuth {
        // Runs before the repository is built, so if it throws, no client is created and no
        // request is sent.
        checkOpenSession()
        val response = getRepository().getAuthDetail(
            RequestsDetailApi.Request(
                uuid = request.uuid,
                requestId = request.requestId,
                type = "AUTHORIZATION"
            )
        )
        // Error code and message pass through unchanged alongside the data, so the caller sees the
        // server's result fields directly.
        return RequestsDetailSdk.ResponseAuth(
            errorCode = response.errorCode,
            errorMessage = response.errorMessage,
            authInfo = response.data
        )
    }

    override suspend fun getDetailSign(request: RequestsDetailSdk.Request): RequestsDetailSdk.ResponseSign {
        checkOpenSession()
        // Same flow as getDetailAuthorize, but with type "SIGNING" on the getSignDetail endpoint,
        // and the data lands in signInfo.
        val response = getRepository().getSignDetail(
            RequestsDetailApi.Request(
                uuid = request.uuid,
                requestId = request.requestId,
                type = "SIGNING"
            )
        )
        return RequestsDetailSdk.ResponseSign(
            errorCode = response.errorCode,
            errorMessage = response.errorMessage,
            signInfo = response.data
        )
    }
}
