/*
 * Fetches an SDK token from the API client for the given identity and device values and passes it
 * to the success callback, or reports ESIGN_ERROR.
 */
package vn.zendetra.easyca.sdk

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.utils.EKLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FinOSeSignImpl.getSdkToken(
    callbackSuccess: (key: String) -> Unit,
    callbackError: (errorEvent: EKYCErrorEvent, errorResult: EKYCErrorResult) -> Unit,
    cccd: String,
    name: String,
    deviceId: String
) {
    try {
        // The network call runs on the IO dispatcher. The callback after it runs back on the
        // caller's coroutine context.
        val token = withContext(Dispatchers.IO) {
            apiClient.getSdkToken(cccd, name, deviceId)
        }
        callbackSuccess(token)
    } catch (e: Exception) {
        EKLog.e(logTag, "getSdkToken: ${e.javaClass.simpleName}")
        // Every caught exception maps to the unknown-error code, whatever its type.
        val errorResult = EKYCErrorResult.createCustom(
            EKYCErrorResult.ERROR_UNKNOWN.code,
            exceptionMessage(e, "Unknown Error getting SDK Token")
        )
        callbackError(EKYCErrorEvent.ESIGN_ERROR, errorResult)
    }
}
