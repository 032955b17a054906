/*
 * Carries out the Auth module's three authorization calls: registering a signed authorization,
 * starting one, and listing existing ones. Each call first runs checkOpenSession. It then builds
 * an API request with a new request id and sends it through a freshly built AuthRepository.
 * registerAuthorize must first unlock the stored kakPrivate key with the user's PIN and sign the
 * challenge from the request's authData. The API response's error code and message are copied into
 * the SDK response types.
 */
package vn.zendetra.easyca.sdk.module.auth.controller

import retrofit2.Retrofit
import vn.zendetra.easyca.sdk.base.controller.BaseController
import vn.zendetra.easyca.sdk.base.exception.BaseError
import vn.zendetra.easyca.sdk.base.model.Base
import vn.zendetra.easyca.sdk.base.module.Auth
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.base.repository.BaseUrl
import vn.zendetra.easyca.sdk.manager.CryptoManager
import vn.zendetra.easyca.sdk.manager.RepositoryManager
import vn.zendetra.easyca.sdk.module.auth.exception.AuthException
import vn.zendetra.easyca.sdk.module.auth.model.AuthData
import vn.zendetra.easyca.sdk.module.auth.model.AuthorizeApi
import vn.zendetra.easyca.sdk.module.auth.model.AuthorizeSdk
import vn.zendetra.easyca.sdk.module.auth.model.InitAuthorizeApi
import vn.zendetra.easyca.sdk.module.auth.model.InitAuthorizeSdk
import vn.zendetra.easyca.sdk.module.auth.model.ListAuthorizeApi
import vn.zendetra.easyca.sdk.module.auth.model.ListAuthorizeSdk
import vn.zendetra.easyca.sdk.module.auth.repository.AuthRepository
import vn.zendetra.easyca.sdk.module.sign.exception.SignError

/**
 * Gets getRequestId, getNonce and checkOpenSession from BaseController and serves the Auth
 * interface.
 */
internal class AuthController : BaseController(), Auth {

    /**
     * Runs on every call, so each call builds a new HTTP client and Retrofit instance.
     */
    override fun getRepository(): AuthRepository =
        run {
            val client = BaseRepository.getHttpClient(true)
            val retrofit = Retrofit.Builder()
                .addConverterFactory(BaseRepository.factory)
                .baseUrl(BaseUrl.HOST)
                .client(client.build())
                .build()
            retrofit.create(AuthRepository::class.java)
        }

    override suspend fun registerAuthorize(request: AuthorizeSdk.Request): AuthorizeSdk.Response {
        checkOpenSession()

        // The key is stored encrypted under kakPrivate, and a missing entry ends the call with
        // UNINITIALIZED_DEVICE before the PIN is ever used.
        val kakPrivateEncrypted = RepositoryManager.securedGet("kakPrivate")
            ?: throw AuthException(SignError.UNINITIALIZED_DEVICE)

        // The PIN is the decryption key, so any failure here, whatever its cause, becomes
        // INVALID_PIN and the original exception is dropped.
        val kakPrivate = try {
            CryptoManager.decrypt(kakPrivateEncrypted, request.userPin)
        } catch (e: Exception) {
            throw AuthException(SignError.INVALID_PIN)
        }

        // authData arrives as a JSON string, and only its challenge field is used below.
        val authData = Base.gson.fromJson(request.authData, AuthData::class.java)

        // Any exception from signing is reported as INVALID_SIGNATURE.
        val authSignature = try {
            CryptoManager.sign(authData.challenge, kakPrivate)
        } catch (e: Exception) {
            throw AuthException(SignError.INVALID_SIGNATURE)
        }

        // Each request carries a new request id and nonce, and exceptions from this call are not
        // caught here, unlike in listAuthorize.
        val response = getRepository().authorize(
            AuthorizeApi.Request(
                requestId = getRequestId(),
                authorizeRequestId = request.authorizeRequestId,
                authId = request.authId,
                authSignature = authSignature,
                nonce = getNonce(),
                confirm = request.confirm
            )
        )

        // Only the error code and message are returned, and no response data is passed on.
        return AuthorizeSdk.Response(response.errorCode, response.errorMessage)
    }

    override suspend fun initAuthorize(request: InitAuthorizeSdk.Request): InitAuthorizeSdk.Response {
        checkOpenSession()

        val response = getRepository().initAuthorize(
            InitAuthorizeApi.Request(
                requestId = getRequestId(),
                serial = request.serial,
                quantity = request.quantity,
                time = request.time,
                message = request.message
            )
        )

        // On failure the authorize field is null, so response.data is read only on the success
        // path.
        return if (response.isFailure()) {
            InitAuthorizeSdk.Response(response.errorCode, response.errorMessage, null)
        } else {
            InitAuthorizeSdk.Response(
                response.errorCode,
                response.errorMessage,
                authorize = InitAuthorizeApi.Response(
                    authId = response.data.authId,
                    authData = response.data.authData,
                    authorizeRequestId = response.data.authorizeRequestId
                )
            )
        }
    }

    override suspend fun listAuthorize(request: ListAuthorizeSdk.Request): ListAuthorizeSdk.Response {
        checkOpenSession()

        // An exception from building the repository or from the call becomes a FAILURE response
        // with an empty list. Exceptions from checkOpenSession still propagate because it runs
        // outside this try.
        return try {
            val response = getRepository().listAuthorize(
                ListAuthorizeApi.Request(
                    requestId = getRequestId(),
                    pageSize = request.pageSize,
                    pageNumber = request.pageNumber,
                    status = request.status
                )
            )
            ListAuthorizeSdk.Response(response.errorCode, response.errorMessage, response.data)
        } catch (ex: Exception) {
            ListAuthorizeSdk.Response(
                BaseError.FAILURE.errorCode,
                BaseError.FAILURE.errorMessage,
                emptyList()
            )
        }
    }
}
