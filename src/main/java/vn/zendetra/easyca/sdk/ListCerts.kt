/*
 * Fetches one page of certificates from the EasyCA instance and reports them through callbacks as
 * ESignModels.CertInfo, keeping only serial, subject and the two validity dates. A failed response
 * or any exception thrown inside the try, including one from callbackSuccess, becomes ESIGN_ERROR
 * with a result from sdk.mapErrorResult.
 */
package vn.zendetra.easyca.sdk

import android.content.Context

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.utils.EKLog

import vn.zendetra.easyca.sdk.esign.ESignModels
import vn.zendetra.easyca.sdk.module.certs.model.ListCertsSdk

internal suspend fun listCerts(
    sdk: FinOSeSignImpl,
    ctx: Context,
    pageSize: Int,
    pageNumber: Int,
    callbackSuccess: (List<ESignModels.CertInfo>) -> Unit,
    callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
) {
    try {
        val req = ListCertsSdk.Request(pageSize, pageNumber)
        val response = EasyCA.getInstance(ctx).listCerts(req)
        if (response.isSuccess()) {
            val mapped = response.certs.map { cert ->
                ESignModels.CertInfo(
                    serial = cert.serial,
                    subject = cert.subject,
                    validFrom = cert.validFrom,
                    validTo = cert.validTo
                )
            }
            callbackSuccess(mapped)
        } else {
            // The server's own code and message are passed on, with "ListCerts Failed" as the
            // fallback text.
            callbackError(
                EKYCErrorEvent.ESIGN_ERROR,
                sdk.mapErrorResult(
                    response.errorCode,
                    response.errorMessage,
                    fallbackMessage = "ListCerts Failed"
                )
            )
        }
    } catch (e: Exception) {
        // Only the exception class name is logged, not its message.
        EKLog.e(sdk.logTag, "listCerts: ${e.javaClass.simpleName}")
        // Without an error code, this text, defaulting to "Exception in ListCerts", is both API
        // and fallback message.
        val msg = sdk.exceptionMessage(e, "Exception in ListCerts")
        callbackError(
            EKYCErrorEvent.ESIGN_ERROR,
            sdk.mapErrorResult(
                apiMessage = msg,
                fallbackMessage = msg
            )
        )
    }
}
