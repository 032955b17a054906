// Replacement for the core SDK's validation result (not served).
package finos.sdk.core.validation

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult

sealed class ValidationResult {
    object Success : ValidationResult()

    data class Error(val event: EKYCErrorEvent, val result: EKYCErrorResult) : ValidationResult()
}
