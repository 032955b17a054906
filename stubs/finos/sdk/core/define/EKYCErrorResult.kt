// Replacement for the core SDK's error results (not served), with the members this library calls.
// Each standard result's code is its own name; fromCode finds a standard result by its code.
package finos.sdk.core.define

/**
 * Every result built through of is added to standard while the companion initialises, so fromCode
 * can find each named constant, and the first registered in declaration order wins. Results from
 * createCustom are never added, so fromCode never returns them, and a null or unmatched code gives
 * null. Equality comes from the data class and covers both code and message, so a custom result
 * with the same pair equals the standard one.
 */
data class EKYCErrorResult(val code: String, val message: String) {
    companion object {
        private val standard = mutableListOf<EKYCErrorResult>()

        private fun of(code: String, message: String) = EKYCErrorResult(code, message).also { standard += it }

        val ERROR_UNKNOWN = of("ERROR_UNKNOWN", "Unknown error")
        val ESIGN_ERROR_UNKNOWN = of("ESIGN_ERROR_UNKNOWN", "Unknown eSign error")
        val ESIGN_INVALID_CONTEXT = of("ESIGN_INVALID_CONTEXT", "Context is required")
        val ESIGN_INVALID_LICENSE_CODE = of("ESIGN_INVALID_LICENSE_CODE", "eSign licence code is missing")
        val ESIGN_DEVICE_NOT_INIT = of("ESIGN_DEVICE_NOT_INIT", "Device is not initialised")
        val ESIGN_INVALID_PAGE_PARAMS = of("ESIGN_INVALID_PAGE_PARAMS", "Page number and page size must be positive")
        val ESIGN_INVALID_PIN_CODE = of("ESIGN_INVALID_PIN_CODE", "PIN code is required")
        val ESIGN_INVALID_PIN_FORMAT = of("ESIGN_INVALID_PIN_FORMAT", "PIN code must be 6 digits")
        val ESIGN_INVALID_RECOVERY_CODE = of("ESIGN_INVALID_RECOVERY_CODE", "Recovery code is required")
        val ESIGN_INVALID_RECOVERY_FORMAT = of("ESIGN_INVALID_RECOVERY_FORMAT", "Recovery code must be 8 digits")
        val ESIGN_INVALID_QUANTITY = of("ESIGN_INVALID_QUANTITY", "Quantity must be positive")
        val ESIGN_INVALID_TIME = of("ESIGN_INVALID_TIME", "Time must be positive")
        val ESIGN_INVALID_REQUEST_JSON = of("ESIGN_INVALID_REQUEST_JSON", "Request JSON is not a JSON object")
        val ESIGN_INVALID_REGISTER_DATE_FORMAT = of("ESIGN_INVALID_REGISTER_DATE_FORMAT", "registerDate must be dd/MM/yyyy")
        val ESIGN_INVALID_EXPIRED_DATE_FORMAT = of("ESIGN_INVALID_EXPIRED_DATE_FORMAT", "expiredDate must be dd/MM/yyyy")
        val ESIGN_MISSING_TOKEN = of("ESIGN_MISSING_TOKEN", "finOS token is required")
        val ESIGN_MISSING_ACCESS_TOKEN = of("ESIGN_MISSING_ACCESS_TOKEN", "Access token is required")
        val ESIGN_MISSING_CCCD = of("ESIGN_MISSING_CCCD", "CCCD is required")
        val ESIGN_MISSING_NAME = of("ESIGN_MISSING_NAME", "Name is required")
        val ESIGN_MISSING_DEVICE_ID = of("ESIGN_MISSING_DEVICE_ID", "Device id is required")
        val ESIGN_MISSING_SERIAL = of("ESIGN_MISSING_SERIAL", "Certificate serial is required")
        val ESIGN_MISSING_REQUEST_ID = of("ESIGN_MISSING_REQUEST_ID", "Request id is required")
        val ESIGN_MISSING_REQUEST_JSON = of("ESIGN_MISSING_REQUEST_JSON", "Request JSON is required")
        val ESIGN_MISSING_CONFIRMATION_DOC = of("ESIGN_MISSING_CONFIRMATION_DOC", "Confirmation document is required")
        val ESIGN_MISSING_PIN_CODE = of("ESIGN_MISSING_PIN_CODE", "PIN code is required")
        val ESIGN_MISSING_USER_PIN = of("ESIGN_MISSING_USER_PIN", "User PIN is required")
        val ESIGN_MISSING_USER_INFO = of("ESIGN_MISSING_USER_INFO", "userInfo is required")
        val ESIGN_MISSING_FIELD_IDENTITY = of("ESIGN_MISSING_FIELD_IDENTITY", "userInfo.identity is required")
        val ESIGN_MISSING_FIELD_NAME = of("ESIGN_MISSING_FIELD_NAME", "userInfo.name is required")
        val ESIGN_MISSING_FIELD_ADDRESS = of("ESIGN_MISSING_FIELD_ADDRESS", "userInfo.address is required")
        val ESIGN_MISSING_FIELD_REGISTER_DATE = of("ESIGN_MISSING_FIELD_REGISTER_DATE", "userInfo.registerDate is required")
        val ESIGN_MISSING_FIELD_EXPIRED_DATE = of("ESIGN_MISSING_FIELD_EXPIRED_DATE", "userInfo.expiredDate is required")
        val ESIGN_MISSING_FIELD_SOD = of("ESIGN_MISSING_FIELD_SOD", "userInfo.sod is required")
        val ESIGN_MISSING_FIELD_SIGNATURE = of("ESIGN_MISSING_FIELD_SIGNATURE", "userInfo.signature is required")
        val ESIGN_MISSING_EMAIL_OR_PHONE = of("ESIGN_MISSING_EMAIL_OR_PHONE", "Email or phone is required")
        val ESIGN_MISSING_POLICY_AGREEMENT = of("ESIGN_MISSING_POLICY_AGREEMENT", "policyAgreement is required")
        val ESIGN_MISSING_FIELD_POLICY_STATUS = of("ESIGN_MISSING_FIELD_POLICY_STATUS", "policyAgreement.policyStatus is required")
        val ESIGN_MISSING_FIELD_ACCEPT_TIME = of("ESIGN_MISSING_FIELD_ACCEPT_TIME", "policyAgreement.acceptTime is required")
        val ESIGN_MISSING_FIELD_DEVICE = of("ESIGN_MISSING_FIELD_DEVICE", "policyAgreement.device is required")
        val ESIGN_MISSING_FIELD_SESSION_ID = of("ESIGN_MISSING_FIELD_SESSION_ID", "sessionId is required")
        val ESIGN_NO_SESSION_ID = of("ESIGN_NO_SESSION_ID", "The register response has no sessionId")
        val ESIGN_MISSING_SIGNING_CONTENTS = of("ESIGN_MISSING_SIGNING_CONTENTS", "signingRequestContents is required")
        val ESIGN_MISSING_FIELD_DATA = of("ESIGN_MISSING_FIELD_DATA", "signingRequestContents[0].data is required")
        val ESIGN_MISSING_FIELD_DOCUMENT_NAME = of("ESIGN_MISSING_FIELD_DOCUMENT_NAME", "signingRequestContents[0].documentName is required")
        val ESIGN_MISSING_TOKEN_INFO = of("ESIGN_MISSING_TOKEN_INFO", "tokenInfo is required")
        val ESIGN_MISSING_FIELD_USERNAME = of("ESIGN_MISSING_FIELD_USERNAME", "tokenInfo.username is required")
        val ESIGN_MISSING_FIELD_SERIAL_TOKEN = of("ESIGN_MISSING_FIELD_SERIAL_TOKEN", "tokenInfo.serial is required")
        val ESIGN_MISSING_SIGN_POSITIONS = of("ESIGN_MISSING_SIGN_POSITIONS", "signPositions is required")
        val ESIGN_MISSING_SIGN_POSITION_LOCATION = of("ESIGN_MISSING_SIGN_POSITION_LOCATION", "Each sign position needs a location")

        fun createCustom(code: String, message: String) = EKYCErrorResult(code, message)

        fun fromCode(code: String?): EKYCErrorResult? = standard.firstOrNull { it.code == code }
    }
}
