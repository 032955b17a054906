/*
 * Fetches one page of sign requests from the EasyCA instance and passes them to callbackSuccess as
 * ESignModels.SignRequestInfo values. Failure responses and exceptions go to callbackError as
 * ESIGN_ERROR, mapped by sdk.mapErrorResult with "ListSignRequest Failed" or the exception text.
 */
package vn.zendetra.easyca.sdk

import android.content.Context

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.utils.EKLog

import vn.zendetra.easyca.sdk.esign.ESignModels
import vn.zendetra.easyca.sdk.module.sign.model.ListSignSdk

internal suspend fun listSignRequest(
    sdk: FinOSeSignImpl,
    ctx: Context,
    pageSize: Int,
    pageNumber: Int,
    callbackSuccess: (List<ESignModels.SignRequestInfo>) -> Unit,
    callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
) {
    try {
        val req = ListSignSdk.Request(pageSize, pageNumber)
        val response = EasyCA.getInstance(ctx).listSign(req)
        if (response.isSuccess()) {
            val mapped = response.signRequests.map {
                // The arguments are positional, so their order (request id, authId, authData) must
                // match the SignRequestInfo constructor; a reorder there would swap fields
                // silently wherever the types agree.
                ESignModels.SignRequestInfo(it.signRequestId, it.authId, it.authData)
            }
            callbackSuccess(mapped)
        } else {
            callbackError(
                EKYCErrorEvent.ESIGN_ERROR,
                sdk.mapErrorResult(
                    response.errorCode,
                    response.errorMessage,
                    fallbackMessage = "ListSignRequest Failed"
                )
            )
        }
    } catch (e: Exception) {
        EKLog.e(sdk.logTag, "listSignRequest: ${e.javaClass.simpleName}")
        // The text from exceptionMessage, defaulting to "Exception in ListSignRequest", fills both
        // message slots, and no error code is sent.
        val msg = sdk.exceptionMessage(e, "Exception in ListSignRequest")
        callbackError(
            EKYCErrorEvent.ESIGN_ERROR,
            sdk.mapErrorResult(
                apiMessage = msg,
                fallbackMessage = msg
            )
        )
    }
}
