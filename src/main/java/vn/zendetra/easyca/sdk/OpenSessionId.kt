/*
 * Opens an EasyCA session from a username, an access token and a rememberMe flag, and reports the
 * resulting device state to the caller. A success response becomes an ESignOpenSessionResult, and
 * a failure response keeps the server's code and message. Any exception, unlike in the sibling
 * list calls, is given the ESIGN_DEVICE_NOT_INIT code.
 */
package vn.zendetra.easyca.sdk

import android.content.Context

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.utils.EKLog

import vn.zendetra.easyca.sdk.esign.ESignModels
import vn.zendetra.easyca.sdk.module.session.model.OpenSessionSdk

internal suspend fun openSessionId(
    sdk: FinOSeSignImpl,
    ctx: Context,
    username: String,
    accessToken: String,
    rememberMe: Boolean,
    callbackSuccess: (ESignModels.ESignOpenSessionResult) -> Unit,
    callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
) {
    try {
        val req = OpenSessionSdk.Id.Request(username, accessToken, rememberMe)
        val response = EasyCA.getInstance(ctx).openSessionId(req)
        if (response.isSuccess()) {
            // A null deviceState or errorCode becomes an empty string, and the message is always
            // "OK", whatever text the server sent.
            callbackSuccess(
                ESignModels.ESignOpenSessionResult(
                    deviceState = response.deviceState ?: "",
                    code = response.errorCode ?: "",
                    message = "OK"
                )
            )
        } else {
            // "OpenSession Failed" is only the fallback text and applies when the response carries
            // its own code.
            callbackError(
                EKYCErrorEvent.ESIGN_ERROR,
                sdk.mapErrorResult(
                    response.errorCode,
                    response.errorMessage,
                    fallbackMessage = "OpenSession Failed"
                )
            )
        }
    } catch (e: Exception) {
        EKLog.e(sdk.logTag, "openSessionId: ${e.javaClass.simpleName}")
        // This text, defaulting to "OpenSession exception", becomes both the API and the fallback
        // message below.
        val msg = sdk.exceptionMessage(e, "OpenSession exception")
        // Any failure here is reported as an uninitialised device
        callbackError(
            EKYCErrorEvent.ESIGN_ERROR,
            sdk.mapErrorResult(
                 errorCode = EKYCErrorResult.ESIGN_DEVICE_NOT_INIT.code,
                 apiMessage = msg,
                 fallbackMessage = msg
            )
        )
    }
}
