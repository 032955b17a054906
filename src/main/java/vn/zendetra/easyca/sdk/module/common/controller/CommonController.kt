/*
 * Initializes the SDK by checking the license, then posting an initialize request to
 * CommonRepository. On success it stores the returned partner code in RepositoryManager under
 * "partnerAppCode". The result carries only the API's error code and message.
 */
package vn.zendetra.easyca.sdk.module.common.controller

import retrofit2.Retrofit
import vn.zendetra.easyca.sdk.base.controller.BaseController
import vn.zendetra.easyca.sdk.base.module.Common
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.base.repository.BaseUrl
import vn.zendetra.easyca.sdk.manager.DeviceManager
import vn.zendetra.easyca.sdk.manager.LicenseManager
import vn.zendetra.easyca.sdk.manager.RepositoryManager
import vn.zendetra.easyca.sdk.module.common.model.InitializeApi
import vn.zendetra.easyca.sdk.module.common.model.InitializeSdk
import vn.zendetra.easyca.sdk.module.common.repository.CommonRepository

/**
 * Common module controller.
 *
 */
class CommonController : BaseController(), Common {

    /**
     * Builds a new HTTP client and Retrofit instance on every call, using BaseUrl.HOST and the
     * shared converter factory.
     */
    override fun getRepository(): CommonRepository =
        BaseRepository.getHttpClient(false)
            .let { client -> Retrofit.Builder()
                .addConverterFactory(BaseRepository.factory)
                .baseUrl(BaseUrl.HOST)
                .client(client.build())
                .build()
                .create(CommonRepository::class.java)
            }

    /**
     * If checkLicense throws, no request is sent.
     */
    override suspend fun initialize(request: InitializeSdk.Request): InitializeSdk.Response {
        // kiểm tra license có hợp lệ hay không
        LicenseManager.checkLicense(request.licenseCode)

        // khởi tạo request api initialize
        val api = getRepository()
        // The request id comes from BaseController and the device id from DeviceManager, and the
        // license code is forwarded unchanged.
        val initializeApi = InitializeApi.Request(
            requestId = getRequestId(),
            deviceId = DeviceManager.id,
            licenseCode = request.licenseCode
        )

        // call api initialize
        val response = api.initialize(initializeApi)
        // A failed response stores nothing, leaving any earlier partnerAppCode in place.
        if (response.isSuccess()) {
            // lưu mã app partnerAppCode
            RepositoryManager["partnerAppCode"] = response.data.code
        }

        // trả về data trong sdk response từ api
        return InitializeSdk.Response(
            errorCode = response.errorCode,
            errorMessage = response.errorMessage
        )
    }
}
