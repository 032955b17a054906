// Replacement for the core SDK's event logger (not served), with the member this library calls.
package finos.sdk.core.log

import finos.sdk.core.utils.EKLog

object SDKEventLogger {
    fun logValidationError(functionName: String, detail: String) {
        EKLog.e("SDKEventLogger", "validation failed in $functionName: $detail")
    }
}
