/*
 * Initializes the EasyCA instance for the given context with a single code and reports the outcome
 * through the success or error callback. Besides a successful response, an error code of 415 also
 * leads to the success callback with 200 and OK. Any other failure, or a thrown exception, leads
 * to ESIGN_ERROR.
 */
package vn.zendetra.easyca.sdk

import android.content.Context

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.utils.EKLog

import vn.zendetra.easyca.sdk.module.common.model.InitializeSdk

suspend fun FinOSeSignImpl.initialize(
    ctx: Context,
    code: String,
    callbackSuccess: (bcode: Int, data: String) -> Unit,
    callbackError: (errorEvent: EKYCErrorEvent, errorResult: EKYCErrorResult) -> Unit
) {
    try {
        val easyCA = EasyCA.getInstance(ctx)
        val request = InitializeSdk.Request(code)
        val response = easyCA.initialize(request)
        
        // errorCode is compared as text, so only the exact string 415 is accepted.
        if (response.isSuccess() || response.errorCode == "415") {
            // Error code 415 is treated as success
            callbackSuccess(200, "OK")
        } else {
            val errorResult = mapErrorResult(response.errorCode, response.errorMessage, fallbackMessage = "Initialize Failed")
            callbackError(EKYCErrorEvent.ESIGN_ERROR, errorResult)
        }
    } catch (e: Exception) {
        EKLog.e(logTag, "initialize: ${e.javaClass.simpleName}")
        val msg = exceptionMessage(e, "Exception in Initialize")
        val errorResult = mapErrorResult(
            apiMessage = msg,
            fallbackMessage = msg
        )
        callbackError(EKYCErrorEvent.ESIGN_ERROR, errorResult)
    }
}
