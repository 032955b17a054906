/*
 * Submits a signing confirmation through the EasyCA instance for the given context, then calls
 * exactly one callback: success with 200 and OK, or ESIGN_ERROR with a mapped error result. A
 * failed response and a thrown exception report the same event and differ only in how the error
 * result is built.
 */
package vn.zendetra.easyca.sdk

import android.content.Context

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.utils.EKLog

import vn.zendetra.easyca.sdk.module.sign.model.ConfirmSignSdk

suspend fun FinOSeSignImpl.confirmSign(
    ctx: Context,
    pinCode: String,
    authId: String,
    authData: String,
    confirm: Boolean,
    reqId: String,
    callbackSuccess: (bcode: Int, data: String) -> Unit,
    callbackError: (errorEvent: EKYCErrorEvent, errorResult: EKYCErrorResult) -> Unit
) {
    try {
        val easyCA = EasyCA.getInstance(ctx)
        val request = ConfirmSignSdk.Request(
            pinCode,
            authId,
            authData,
            confirm,
            reqId
        )
        val response = easyCA.confirmSign(request)
        if (response.isSuccess()) {
            callbackSuccess(200, "OK")
        } else {
            val errorResult = mapErrorResult(response.errorCode, response.errorMessage, fallbackMessage = "ConfirmSign Failed")
            callbackError(EKYCErrorEvent.ESIGN_ERROR, errorResult)
        }
    } catch (e: Exception) {
        // Only the exception's class name is logged, not its message. The message reaches the
        // caller through the error result instead.
        EKLog.e(logTag, "confirmSign: ${e.javaClass.simpleName}")
        val msg = exceptionMessage(e, "Exception in ConfirmSign")
        val errorResult = mapErrorResult(
            apiMessage = msg,
            fallbackMessage = msg
        )
        callbackError(EKYCErrorEvent.ESIGN_ERROR, errorResult)
    }
}
