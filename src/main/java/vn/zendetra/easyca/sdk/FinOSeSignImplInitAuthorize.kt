/*
 * Starts an authorization on the EasyCA instance from a serial, quantity, time and message, then
 * reports through one of two callbacks. A successful response yields 200 and OK, and an
 * unsuccessful response or a thrown exception yields ESIGN_ERROR.
 */
package vn.zendetra.easyca.sdk

import android.content.Context

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.utils.EKLog

import vn.zendetra.easyca.sdk.module.auth.model.InitAuthorizeSdk

suspend fun FinOSeSignImpl.initAuthorize(
    serial: String,
    quantity: Int,
    time: Int,
    message: String,
    ctx: Context,
    callbackSuccess: (bcode: Int, data: String) -> Unit,
    callbackError: (errorEvent: EKYCErrorEvent, errorResult: EKYCErrorResult) -> Unit
) {
    try {
        val request = InitAuthorizeSdk.Request(
            serial,
            quantity,
            time,
            message
        )
        val easyCA = EasyCA.getInstance(ctx)
        val response = easyCA.initAuthorize(request)
        if (response.isSuccess()) {
            callbackSuccess(200, "OK")
        } else {
            // The fallback here is the generic unknown-error text, not an operation-specific
            // message like the one confirmSign passes.
            val errorResult = mapErrorResult(
                response.errorCode,
                response.errorMessage,
                fallbackMessage = EKYCErrorResult.ERROR_UNKNOWN.message
            )
            callbackError(EKYCErrorEvent.ESIGN_ERROR, errorResult)
        }
    } catch (e: Exception) {
        EKLog.e(logTag, "initAuthorize: ${e.javaClass.simpleName}")
        val msg = exceptionMessage(e, "Unknown error in initAuthorize")
        // No error code is passed for exceptions. The exception text, or the default given to
        // exceptionMessage, is passed as both the API message and the fallback.
        val errorResult = mapErrorResult(
            apiMessage = msg,
            fallbackMessage = msg
        )
        callbackError(EKYCErrorEvent.ESIGN_ERROR, errorResult)
    }
}
