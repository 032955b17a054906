/*
 * Implements the Cert operations by calling the certs HTTP API through a Retrofit repository. Each
 * operation first checks for an open session. It then builds an API request tagged with a request
 * id from the base controller and copies the reply's error code, message and data into an SDK
 * response. listCerts turns any failure other than cancellation into a FAILURE response with an
 * empty list. verifyCert lets exceptions reach the caller unchanged.
 */
package vn.zendetra.easyca.sdk.module.certs.controller

import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Retrofit
import vn.zendetra.easyca.sdk.base.controller.BaseController
import vn.zendetra.easyca.sdk.base.exception.BaseError
import vn.zendetra.easyca.sdk.base.module.Cert
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.base.repository.BaseUrl
import vn.zendetra.easyca.sdk.module.certs.model.ListCertsApi
import vn.zendetra.easyca.sdk.module.certs.model.ListCertsSdk
import vn.zendetra.easyca.sdk.module.certs.model.VerifyCertApi
import vn.zendetra.easyca.sdk.module.certs.model.VerifyCertSdk
import vn.zendetra.easyca.sdk.module.certs.repository.CertsRepository

class CertsController : BaseController(), Cert {

    /**
     * The builder from getHttpClient is the receiver of run, so build() creates that client. A new
     * Retrofit instance and repository proxy are made on every call.
     */
    override fun getRepository(): CertsRepository = BaseRepository.getHttpClient(true).run {
        Retrofit.Builder()
            .addConverterFactory(BaseRepository.factory)
            .baseUrl(BaseUrl.HOST)
            .client(build())
            .build()
            .create(CertsRepository::class.java)
    }

    override suspend fun listCerts(request: ListCertsSdk.Request): ListCertsSdk.Response {
        checkOpenSession()

        return try {
            getRepository().listCerts(
                ListCertsApi.Request(
                    getRequestId(), request.pageSize, request.pageNumber
                )
            ).run {
                ListCertsSdk.Response(errorCode, errorMessage, data)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the caller's coroutine scope still cancels instead of
            // seeing a FAILURE response.
            if (e is CancellationException) throw e
            ListCertsSdk.Response(
                BaseError.FAILURE.errorCode, BaseError.FAILURE.errorMessage, emptyList()
            )
        }
    }

    override suspend fun verifyCert(request: VerifyCertSdk.Request): VerifyCertSdk.Response {
        checkOpenSession()

        return getRepository().verifyCert(
            VerifyCertApi.Request(getRequestId(), request.serial)
        ).run {
            VerifyCertSdk.Response(errorCode, errorMessage)
        }
    }
}
