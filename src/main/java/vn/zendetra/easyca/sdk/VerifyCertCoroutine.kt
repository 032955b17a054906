package vn.zendetra.easyca.sdk

import android.content.Context

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.utils.EKLog

import vn.zendetra.easyca.sdk.module.certs.model.VerifyCertSdk

/**
 * Coroutine: [EasyCA.verifyCert]
 *
 * Verifies the certificate with the given serial and reports the result:
 * success as (200, "OK") through [callbackSuccess], failures and exceptions
 * as [EKYCErrorEvent.ESIGN_ERROR] through [callbackError].
 * **/
internal suspend fun verifyCertCoroutine(
    ctx: Context,
    serial: String,
    callbackSuccess: (Int, String) -> Unit,
    callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit,
    impl: FinOSeSignImpl,
) {
    // Catching Exception here also catches coroutine CancellationException and anything thrown by
    // callbackSuccess itself, so either case is reported through callbackError.
    try {
        // sdk instance
        val easyCA =
            EasyCA.getInstance(context = ctx)

        // verify cert
        val response = easyCA.verifyCert(
            request = VerifyCertSdk.Request(
                serial = serial
            )
        )

        // Return values of callback finos verifyCert
        when {
            // callback success
            response.isSuccess() -> {
                // Fixed status pair. This branch is reached only when the response errorCode is
                // exactly "200".
                callbackSuccess.invoke(
                    200,
                    "OK",
                )
            }
            // callback failed
            else -> {
                // The server code and message are passed on, with "VerifyCert Failed" as the
                // summary.
                callbackError.invoke(
                    EKYCErrorEvent.ESIGN_ERROR,
                    impl.mapErrorResult(
                        errorCode = response.errorCode,
                        apiMessage = response.errorMessage,
                        fallbackMessage = "VerifyCert Failed"
                    )
                )
            }
        }
    } catch (e: Exception) {

        // exception coroutine
        EKLog.e(impl.logTag, "verifyCert: ${e.javaClass.simpleName}")

        // This branch has no response, so no errorCode is passed, unlike the failed-response
        // branch.
        val msg = impl.exceptionMessage(
            e = e,
            fallback = "Exception in VerifyCert"
        )

        callbackError.invoke(
            EKYCErrorEvent.ESIGN_ERROR,
            impl.mapErrorResult(
                apiMessage = msg,
                fallbackMessage = msg
            )
        )
    }
}
