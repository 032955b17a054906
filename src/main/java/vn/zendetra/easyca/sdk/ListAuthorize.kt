/*
 * Fetches one page of authorize requests, filtered by status, from the EasyCA instance for the
 * context and hands them to the caller as ESignModels.AuthorizeInfo values. Nothing is returned;
 * results reach the caller only through the two callbacks. A non-success response and a thrown
 * exception both end in callbackError with ESIGN_ERROR and a result built by sdk.mapErrorResult.
 */
package vn.zendetra.easyca.sdk

import android.content.Context

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.utils.EKLog

import vn.zendetra.easyca.sdk.esign.ESignModels
import vn.zendetra.easyca.sdk.module.auth.model.ListAuthorizeSdk

internal suspend fun listAuthorize(
    sdk: FinOSeSignImpl,
    ctx: Context,
    pageSize: Int,
    pageNumber: Int,
    status: String,
    callbackSuccess: (List<ESignModels.AuthorizeInfo>) -> Unit,
    callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
) {
    try {
        val req = ListAuthorizeSdk.Request(pageSize, pageNumber, status)
        val response = EasyCA.getInstance(ctx).listAuthorize(req)
        if (response.isSuccess()) {
            // Copies each field one to one, so the list keeps the server's order and length; an
            // empty page gives an empty list to callbackSuccess.
            val mapped = response.authorizeRequests.map {
                ESignModels.AuthorizeInfo(
                    authorizeRequestId = it.authorizeRequestId,
                    serial = it.serial,
                    quantity = it.quantity,
                    time = it.time,
                    message = it.message,
                    authId = it.authId,
                    authData = it.authData,
                    createTime = it.createTime,
                    expireTime = it.expireTime
                )
            }
            callbackSuccess(mapped)
        } else {
            // Passes the server's code and message, with the generic unknown-error text as
            // fallback.
            callbackError(
                EKYCErrorEvent.ESIGN_ERROR,
                sdk.mapErrorResult(
                    response.errorCode,
                    response.errorMessage,
                    fallbackMessage = EKYCErrorResult.ERROR_UNKNOWN.message
                )
            )
        }
    } catch (e: Exception) {
        EKLog.e(sdk.logTag, "listAuthorize: ${e.javaClass.simpleName}")
        // No error code exists here, so the text from exceptionMessage fills both message slots.
        val msg = sdk.exceptionMessage(e, "Unknown error in listAuthorize")
        callbackError(
            EKYCErrorEvent.ESIGN_ERROR,
            sdk.mapErrorResult(
                apiMessage = msg,
                fallbackMessage = msg
            )
        )
    }
}
