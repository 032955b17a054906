package vn.zendetra.easyca.sdk

import android.content.Context
import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.define.EKYCErrorResult.ERROR_UNKNOWN
import finos.sdk.core.utils.EKLog
import java.net.HttpURLConnection
import vn.zendetra.easyca.sdk.module.auth.model.AuthorizeSdk

internal suspend fun FinOSeSignImpl.registerAuthorize(
    authId: String,
    authData: String,
    authorizeRequestId: String,
    userPin: String,
    confirm: Boolean,
    ctx: Context,
    callbackSuccess: (Int, String) -> Unit,
    callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit,
) {
    try {
        val request = AuthorizeSdk.Request(
            authId = authId,
            authData = authData,
            authorizeRequestId = authorizeRequestId,
            userPin = userPin,
            confirm = confirm,
        )

        val response = EasyCA.getInstance(ctx).registerAuthorize(request)

        // On failure the server's errorCode and errorMessage are mapped, falling back to
        // ERROR_UNKNOWN's message.
        if (response.isSuccess()) {
            // Success always reports a fixed 200 and "OK"; the response body is not passed on.
            callbackSuccess(HttpURLConnection.HTTP_OK, "OK")
        } else {
            callbackError(
                EKYCErrorEvent.ESIGN_ERROR,
                mapErrorResult(response.errorCode, response.errorMessage, default = ERROR_UNKNOWN.message),
            )
        }
    } catch (e: Exception) {
        // Only the exception class name is logged.
        EKLog.e(logTag, "registerAuthorize: ${e::class.java.simpleName}")
        // The exception message (or this fallback) serves as both message and default.
        val msg = exceptionMessage(e, "Unknown error in registerAuthorize")
        callbackError(
            EKYCErrorEvent.ESIGN_ERROR,
            mapErrorResult(errorMessage = msg, default = msg)
        )
    }
}
