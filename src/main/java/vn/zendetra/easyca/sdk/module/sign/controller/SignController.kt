/*
 * Implements signing: listing sign requests and confirming one with a PIN-unlocked key. Both
 * operations call checkOpenSession first, build a fresh Retrofit repository, and map the SDK
 * request into an API request tagged with a new request id. listSign turns failures inside its try
 * into a FAILURE response, while confirmSign throws SignException for key and signature problems
 * and lets network errors escape.
 */
package vn.zendetra.easyca.sdk.module.sign.controller

import retrofit2.Retrofit
import vn.zendetra.easyca.sdk.base.controller.BaseController
import vn.zendetra.easyca.sdk.base.exception.BaseError
import vn.zendetra.easyca.sdk.base.model.Base
import vn.zendetra.easyca.sdk.base.module.Sign
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.base.repository.BaseUrl
import vn.zendetra.easyca.sdk.manager.CryptoManager
import vn.zendetra.easyca.sdk.manager.RepositoryManager
import vn.zendetra.easyca.sdk.module.auth.model.AuthData
import vn.zendetra.easyca.sdk.module.sign.exception.SignError
import vn.zendetra.easyca.sdk.module.sign.exception.SignException
import vn.zendetra.easyca.sdk.module.sign.model.ConfirmSignApi
import vn.zendetra.easyca.sdk.module.sign.model.ConfirmSignSdk
import vn.zendetra.easyca.sdk.module.sign.model.ListSignApi
import vn.zendetra.easyca.sdk.module.sign.model.ListSignSdk
import vn.zendetra.easyca.sdk.module.sign.repository.SignRepository

class SignController : BaseController(), Sign {

    /**
     * A new OkHttp client and Retrofit instance are built on every call and nothing is cached, so
     * each listSign or confirmSign pays that cost.
     */
    override fun getRepository(): SignRepository {
        val okHttpClient = BaseRepository.getHttpClient(accessToken = true)

        val retrofit = Retrofit.Builder()
            .addConverterFactory(BaseRepository.factory)
            .baseUrl(BaseUrl.HOST)
            .client(okHttpClient.build())
            .build()

        return retrofit.create(SignRepository::class.java)
    }

    override suspend fun listSign(request: ListSignSdk.Request): ListSignSdk.Response {
        checkOpenSession()

        // checkOpenSession sits outside this try, so its exceptions still reach the caller;
        // anything thrown after this point becomes BaseError.FAILURE with an empty list.
        return try {
            val repository = getRepository()
            val requestApi = ListSignApi.Request(
                requestId = getRequestId(),
                pageSize = request.pageSize,
                pageNumber = request.pageNumber
            )

            val response = repository.listSign(requestApi)

            ListSignSdk.Response(
                errorCode = response.errorCode,
                errorMessage = response.errorMessage,
                signRequests = response.data
            )
        } catch (ex: Exception) {
            ListSignSdk.Response(
                errorCode = BaseError.FAILURE.errorCode,
                errorMessage = BaseError.FAILURE.errorMessage,
                signRequests = listOf()
            )
        }
    }

    override suspend fun confirmSign(request: ConfirmSignSdk.Request): ConfirmSignSdk.Response {
        checkOpenSession()

        // The steps run in order: the stored key must exist (otherwise UNINITIALIZED_DEVICE), and
        // then it is decrypted with the PIN, where any decrypt exception is reported as
        // INVALID_PIN.
        val kakPrivateEncrypted = RepositoryManager.securedGet("kakPrivate")
            ?: throw SignException(SignError.UNINITIALIZED_DEVICE)
        val kakPrivate = try {
            CryptoManager.decrypt(kakPrivateEncrypted, request.pinCode)
        } catch (ex: Exception) {
            throw SignException(SignError.INVALID_PIN)
        }

        // Gson parsing is not wrapped, so malformed authData surfaces as Gson's own exception
        // rather than as a SignException.
        val authData = Base.gson.fromJson(request.authData, AuthData::class.java)
        // The challenge from authData is signed with the decrypted key, and the signature is sent
        // in ConfirmInfo together with the caller's confirm flag.
        val authSignature = try {
            CryptoManager.sign(authData.challenge, kakPrivate)
        } catch (ex: Exception) {
            throw SignException(SignError.INVALID_SIGNATURE)
        }

        val repository = getRepository()
        val requestApi = ConfirmSignApi.Request(
            requestId = getRequestId(),
            confirmInfo = ConfirmSignApi.Request.ConfirmInfo(
                signRequestId = request.signRequestId,
                authId = request.authId,
                authSignature = authSignature,
                confirm = request.confirm
            ),
            nonce = getNonce()
        )

        // This call is not wrapped in a try, so network or HTTP errors propagate; only the error
        // code and message are returned.
        val response = repository.confirmSign(requestApi)

        return ConfirmSignSdk.Response(
            errorCode = response.errorCode,
            errorMessage = response.errorMessage
        )
    }
}
