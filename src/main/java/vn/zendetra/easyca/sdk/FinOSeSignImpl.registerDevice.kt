package vn.zendetra.easyca.sdk

import android.content.Context
import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.utils.EKLog
import java.net.HttpURLConnection
import vn.zendetra.easyca.sdk.module.device.model.RegisterDeviceSdk

internal suspend fun FinOSeSignImpl.registerDevice(
    fcm: String,
    pinCode: String?,
    recoverCode: String?,
    ctx: Context,
    callbackSuccess: (Int, String?) -> Unit,
    callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
) {
    try {
        // A null pinCode or recoverCode throws at !!; the catch below reports it as ESIGN_ERROR.
        val request = RegisterDeviceSdk.Request(
            applicationId = fcm,
            pinCode = pinCode!!,
            recoverCode = recoverCode!!
        )

        val response = EasyCA.getInstance(ctx).registerDevice(request)

        // Success always reports a fixed 200 and "OK", never response data.
        if (response.isSuccess()) {
            callbackSuccess(HttpURLConnection.HTTP_OK, "OK")
        } else {
            callbackError(
                EKYCErrorEvent.ESIGN_ERROR,
                mapErrorResult(response.errorCode, response.errorMessage, default = "RegisterDevice Failed")
            )
        }
    } catch (e: Exception) {
        // Only the exception class name is logged.
        EKLog.e(logTag, "registerDevice: ${e::class.java.simpleName}")
        val msg = exceptionMessage(e, "Exception in RegisterDevice")
        callbackError(
            EKYCErrorEvent.ESIGN_ERROR,
            mapErrorResult(errorMessage = msg, default = msg)
        )
    }
}
