// Replacement for the core SDK's input validators (not served), with the members this library
// calls. The PIN and recovery code rules are FinOSeSignImpl's own: six and eight digits.
package finos.sdk.core.validation

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult

object SDKInputValidator {
    private val PIN = Regex("^\\d{6}$")
    private val RECOVERY_CODE = Regex("^\\d{8}$")

    /** The first error in the given order, or Success. */
    fun all(vararg results: ValidationResult): ValidationResult =
        results.firstOrNull { it is ValidationResult.Error } ?: ValidationResult.Success

    fun notBlank(value: String, emptyResult: EKYCErrorResult, event: EKYCErrorEvent): ValidationResult =
        notNullOrBlank(value, emptyResult, event)

    fun notNullOrBlank(value: String?, emptyResult: EKYCErrorResult, event: EKYCErrorEvent): ValidationResult =
        if (value.isNullOrBlank()) ValidationResult.Error(event, emptyResult) else ValidationResult.Success

    fun positiveInt(value: Int, errorResult: EKYCErrorResult, event: EKYCErrorEvent): ValidationResult =
        if (value > 0) ValidationResult.Success else ValidationResult.Error(event, errorResult)

    fun pinCode(value: String): ValidationResult =
        digits(value, PIN, EKYCErrorResult.ESIGN_INVALID_PIN_CODE, EKYCErrorResult.ESIGN_INVALID_PIN_FORMAT)

    fun recoveryCode(value: String): ValidationResult =
        digits(value, RECOVERY_CODE, EKYCErrorResult.ESIGN_INVALID_RECOVERY_CODE, EKYCErrorResult.ESIGN_INVALID_RECOVERY_FORMAT)

    private fun digits(value: String, rule: Regex, emptyResult: EKYCErrorResult, formatResult: EKYCErrorResult): ValidationResult =
        when {
            value.isBlank() -> ValidationResult.Error(EKYCErrorEvent.ESIGN_ERROR, emptyResult)
            !value.matches(rule) -> ValidationResult.Error(EKYCErrorEvent.ESIGN_ERROR, formatResult)
            else -> ValidationResult.Success
        }
}
