/*
 * Opens user sessions against the backend and stores the tokens it issues in RepositoryManager.
 * Each call builds a fresh SessionRepository and needs a partnerAppCode already stored in
 * RepositoryManager. It sends the device ID, OS version, SDK version, request ID and nonce along
 * with the caller's data. openSession checks the credentials locally before any network call and
 * stores both tokens. openSessionId sends an existing access token and stores only the returned
 * access token. Both methods return failed responses with their error code and message rather than
 * throwing.
 */
package vn.zendetra.easyca.sdk.module.session.controller

import retrofit2.Retrofit
import vn.zendetra.easyca.sdk.base.controller.BaseController
import vn.zendetra.easyca.sdk.base.module.Session
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.base.repository.BaseUrl
import vn.zendetra.easyca.sdk.base.utils.DateTimeUtil
import vn.zendetra.easyca.sdk.constant.Sdk
import vn.zendetra.easyca.sdk.manager.DeviceManager
import vn.zendetra.easyca.sdk.manager.RepositoryManager
import vn.zendetra.easyca.sdk.module.session.exception.SessionError
import vn.zendetra.easyca.sdk.module.session.exception.SessionException
import vn.zendetra.easyca.sdk.module.session.model.OpenSessionApi
import vn.zendetra.easyca.sdk.module.session.model.OpenSessionSdk
import vn.zendetra.easyca.sdk.module.session.repository.SessionRepository

internal class SessionController : BaseController(), Session {

    companion object {
        /**
         * Minimum length, in characters, for both username and password; with 5, a 4-character
         * password gives INVALID_PASSWORD.
         */
        private const val FIELD_LENGTH = 5
        private val passwordRegex: Regex = Regex("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[^\\da-zA-Z]).+$")
    }

    /**
     * Creates a new client and Retrofit instance on every call, aimed at BaseUrl.HOST with
     * BaseRepository's converter, and returns a SessionRepository proxy.
     */
    override fun getRepository(): SessionRepository {
        val httpClient = BaseRepository.getHttpClient(false)
        return Retrofit.Builder().addConverterFactory(BaseRepository.factory)
            .baseUrl(BaseUrl.HOST)
            .client(httpClient.build())
            .build().create(SessionRepository::class.java)
    }

    override suspend fun openSession(request: OpenSessionSdk.Request): OpenSessionSdk.Response {
        val username = request.username
        val password = request.password
        // The checks run in this order, so a blank field reports INVALID_ACCOUNT even when it is
        // also short: username "   " gives INVALID_ACCOUNT, not INVALID_USERNAME.
        if (username.isBlank() || password.isBlank()) throw SessionException(SessionError.INVALID_ACCOUNT)
        if (username.length < FIELD_LENGTH) throw SessionException(SessionError.INVALID_USERNAME)
        if (password.length < FIELD_LENGTH) throw SessionException(SessionError.INVALID_PASSWORD)

        // If no partnerAppCode is stored, no request is sent and INVALID_SESSION is thrown, so it
        // must be set before opening a session.
        val partnerAppCode : String = RepositoryManager.get("partnerAppCode") ?: throw SessionException(SessionError.INVALID_SESSION)

        val response = getRepository().openSession(
            OpenSessionApi.Request(
                requestId = getRequestId(),
                deviceId = DeviceManager.id,
                username = username,
                password = password,
                nonce = getNonce(),
                osVersion = DeviceManager.os,
                sdkVersion = Sdk.VERSION_NAME,
                rememberMe = request.rememberMe,
                partnerAppCode = partnerAppCode
            )
        )

        // Failure is returned rather than thrown, and the four string fields are empty, so callers
        // must check the error code.
        if(response.isFailure()) {
            return OpenSessionSdk.Response(response.errorCode, response.errorMessage, "", "", "", "")
        } else {
            // The tokens are written under the keys accessToken and refreshToken for other code to
            // read back from RepositoryManager.
            val accessToken = response.data.accessToken
            val refreshToken = response.data.refreshToken
            RepositoryManager.set("accessToken", accessToken)
            RepositoryManager.set("refreshToken", refreshToken)
            // Both time fields come from DateTimeUtil.getTime on the client, not from the
            // response, and the fifth field is left empty.
            return OpenSessionSdk.Response(
                response.errorCode,
                response.errorMessage,
                DateTimeUtil.getTime(DateTimeUtil.TIMESTAMP_PATTERN),
                DateTimeUtil.getTime(DateTimeUtil.TIMESTAMP_PATTERN),
                "",
                response.data.deviceState
            )
        }
    }

    /**
     * Relies on an access token the caller already holds, and it checks neither the username nor
     * the token locally before sending.
     */
    override suspend fun openSessionId(request: OpenSessionSdk.Id.Request): OpenSessionSdk.Id.Response {
        val partnerAppCode : String = RepositoryManager.get("partnerAppCode") ?: throw SessionException(SessionError.INVALID_SESSION)
        val response = getRepository().openSessionId(
            OpenSessionApi.Id.Request(
                requestId = getRequestId(),
                deviceId = DeviceManager.id,
                username = request.username,
                nonce = getNonce(),
                osVersion = DeviceManager.os,
                sdkVersion = Sdk.VERSION_NAME,
                accessToken = request.accessToken,
                rememberMe = request.rememberMe,
                partnerAppCode = partnerAppCode
            )
        )

        if(response.isFailure()) {
            return OpenSessionSdk.Id.Response(response.errorCode, response.errorMessage, null)
        } else {
            // Only accessToken is written on this path; refreshToken is not set.
            RepositoryManager.set("accessToken", response.data.accessToken)
            return OpenSessionSdk.Id.Response(
                response.errorCode,
                response.errorMessage,
                response.data.deviceState
            )
        }
    }

}
