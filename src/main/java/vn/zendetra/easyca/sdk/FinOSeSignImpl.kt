/*
 * Exposes eSign operations as callback-style methods on top of the EasyCA API client and
 * EasyCAExecutor, and checks each request on the calling thread before any network work starts.
 * Every public method follows the same path. It runs synchronous checks that report the first
 * failing rule through callbackError and return, then launches a coroutine on the injected scope
 * that moves the blocking call to Dispatchers.IO. JSON-based operations parse the server reply,
 * run it through a shared status check and call callbackSuccess only when that check passes.
 * Executor-based operations hand both callbacks to the executor. Errors are built by
 * mapErrorResult, where a non-blank backend message takes priority over the built-in code lookup.
 */
package vn.zendetra.easyca.sdk

import android.content.Context

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.define.EKYCErrorResult.Companion.ERROR_UNKNOWN
import finos.sdk.core.utils.EKLog

import java.net.HttpURLConnection
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import vn.zendetra.easyca.sdk.esign.ESignModels
import vn.zendetra.easyca.sdk.module.auth.model.AuthorizeSdk
import vn.zendetra.easyca.sdk.module.device.model.RegisterDeviceSdk
import vn.zendetra.easyca.sdk.network.EasyCAApiClient

/**
 * eSign API implementation on top of the EasyCA API client and executor.
 */
class FinOSeSignImpl(
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    internal val apiClient: EasyCAApiClient = EasyCAApiClient()
) {

    /**
     * Used as the EKLog tag here, and passed to EasyCAExecutor.getInstance on every
     * executor-backed call.
     */
    internal val logTag = "FinOSeSignImpl"

    // ── Error Mapping Utility ──

    internal fun mapErrorResult(errorCode: String? = EKYCErrorResult.ESIGN_ERROR_UNKNOWN.code, apiMessage: String?, fallbackCode: String = EKYCErrorResult.ESIGN_ERROR_UNKNOWN.code, fallbackMessage: String = "Unknown") : EKYCErrorResult {
        val code = errorCode ?: fallbackCode
        // This value is only read in the second branch, because the first branch already knows
        // apiMessage is non-blank.
        val message = if (!apiMessage.isNullOrBlank()) apiMessage else fallbackMessage
        
        return if (!apiMessage.isNullOrBlank()) {
            // Priority 1: Use backend message if it's not empty, wrapped in EKYCErrorResult
            EKYCErrorResult.createCustom(code, apiMessage)
        } else {
            // Priority 2: Map standard FinO codes to standard EKYCErrorResult if msg is missing
            EKYCErrorResult.fromCode(code) ?: EKYCErrorResult.createCustom(code, message)
        }
    }

    /**
     * Reports ESIGN_INVALID_CONTEXT and returns null, so callers can write "?: return". The
     * non-null result lets the rest of the caller use ctx without further null checks.
     */
    private fun requireContext(
        context: Context?,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ): Context? {
        if (context == null) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_CONTEXT)
            return null
        }
        return context
    }

    // ── Validation Utilities ──

    private fun parseJson(jsonString: String): JSONObject? {
        // Any failure to parse becomes null, including text that is valid JSON but not an object,
        // such as a top-level array. Callers report null as ESIGN_INVALID_REQUEST_JSON.
        return try {
            JSONObject(jsonString)
        } catch (e: Exception) {
            null
        }
    }

    // Exception details are not surfaced; the fallback text is always used
    internal fun exceptionMessage(e: Exception, fallback: String): String {
        return fallback
    }

    /**
     * Shared API response error handler.
     * Returns true if an error was detected and reported; false otherwise.
     * Never calls the success callback; callers do that after the check.
     */
    private fun checkApiResponseError(
        parsedResponse: ESignModels.ESignApiResponse,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit,
        context: String,
        fallbackMessage: String
    ): Boolean {
        // Only status 1 passes. A blank msg is turned into null, so mapErrorResult falls back to
        // the code lookup and then to fallbackMessage instead of showing an empty message.
        if (parsedResponse.status != 1) {
            EKLog.e(logTag, "$context: API error status=${parsedResponse.status}, errorCode=${parsedResponse.errorCode}")
            callbackError(
                EKYCErrorEvent.ESIGN_ERROR,
                mapErrorResult(
                    parsedResponse.errorCode,
                    parsedResponse.msg.takeIf { it.isNotBlank() },
                    fallbackMessage = fallbackMessage
                )
            )
            return true
        }
        return false
    }

    /**
     * Shared PDF response error handler.
     * Returns true if an error was detected and reported; false otherwise.
     * Never calls the success callback; callers do that after the check.
     */
    private fun checkPdfResponseError(
        pdfResult: ESignModels.ESignPdfResult,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit,
        context: String,
        fallbackMessage: String
    ): Boolean {
        // Both conditions must hold for a failure. A reply whose status is not 1 but whose msg
        // contains "thành công" (any letter case) is still treated as success and handed to
        // callbackSuccess by the caller.
        if (pdfResult.status != 1 && !pdfResult.msg.contains("thành công", ignoreCase = true)) {
            EKLog.e(logTag, "$context: API error status=${pdfResult.status}, errorCode=${pdfResult.errorCode}")
            callbackError(
                EKYCErrorEvent.ESIGN_ERROR,
                mapErrorResult(
                    pdfResult.errorCode,
                    pdfResult.msg.takeIf { it.isNotBlank() },
                    fallbackMessage = fallbackMessage
                )
            )
            return true
        }
        return false
    }

    /**
     * Returns the error for the first missing or malformed field in a fixed order: userInfo
     * fields, then email or phone, then policyAgreement. Returns null when all pass. Once a field
     * fails, later fields are not checked. optString returns an empty string for an absent key, so
     * absent and blank fields are reported the same way.
     */
    private fun validateRegisterJson(json: JSONObject): EKYCErrorResult? {
        val userInfo = json.optJSONObject("userInfo")
        if (userInfo == null) return EKYCErrorResult.ESIGN_MISSING_USER_INFO

        val identity = userInfo.optString("identity")
        if (identity.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_IDENTITY

        val name = userInfo.optString("name")
        if (name.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_NAME

        val address = userInfo.optString("address")
        if (address.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_ADDRESS

        val registerDate = userInfo.optString("registerDate")
        if (registerDate.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_REGISTER_DATE
        // The pattern only counts digits between slashes: one or two, one or two, then exactly
        // four. It does not check day or month ranges, so "99/99/9999" passes, while dashes or a
        // two-digit final group fail.
        if (!registerDate.matches(Regex("^\\d{1,2}/\\d{1,2}/\\d{4}$"))) {
            return EKYCErrorResult.ESIGN_INVALID_REGISTER_DATE_FORMAT
        }

        val expiredDate = userInfo.optString("expiredDate")
        if (expiredDate.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_EXPIRED_DATE
        if (!expiredDate.matches(Regex("^\\d{1,2}/\\d{1,2}/\\d{4}$"))) {
            return EKYCErrorResult.ESIGN_INVALID_EXPIRED_DATE_FORMAT
        }

        val sod = userInfo.optString("sod")
        if (sod.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_SOD

        val signature = userInfo.optString("signature")
        if (signature.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_SIGNATURE

        // Email or phone required (at least one)
        val email = json.optString("email")
        val phone = json.optString("phone")
        if (email.isNullOrBlank() && phone.isNullOrBlank()) {
            return EKYCErrorResult.ESIGN_MISSING_EMAIL_OR_PHONE
        }

        // Policy Agreement
        val policy = json.optJSONObject("policyAgreement")
        if (policy == null) return EKYCErrorResult.ESIGN_MISSING_POLICY_AGREEMENT

        val policyStatus = policy.optString("policyStatus")
        if (policyStatus.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_POLICY_STATUS

        val acceptTime = policy.optString("acceptTime")
        if (acceptTime.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_ACCEPT_TIME

        val device = policy.optString("device")
        if (device.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_DEVICE

        return null
    }

    /**
     * Only the first element of signingRequestContents is checked for data and documentName, so
     * later elements reach the server unchecked. tokenInfo is checked after the contents, so a
     * request missing both reports the contents error.
     */
    private fun validateSignPdfJson(json: JSONObject): EKYCErrorResult? {
        val contents = json.optJSONArray("signingRequestContents")
        if (contents == null || contents.length() == 0) return EKYCErrorResult.ESIGN_MISSING_SIGNING_CONTENTS

        // A first element that is not an object is reported as missing data, the same as an object
        // with a blank data field.
        val firstItem = contents.optJSONObject(0)
        if (firstItem == null) return EKYCErrorResult.ESIGN_MISSING_FIELD_DATA

        val data = firstItem.optString("data")
        if (data.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_DATA

        val docName = firstItem.optString("documentName")
        if (docName.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_DOCUMENT_NAME

        val tokenInfo = json.optJSONObject("tokenInfo")
        if (tokenInfo == null) return EKYCErrorResult.ESIGN_MISSING_TOKEN_INFO

        val username = tokenInfo.optString("username")
        if (username.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_USERNAME

        val serial = tokenInfo.optString("serial")
        if (serial.isNullOrBlank()) return EKYCErrorResult.ESIGN_MISSING_FIELD_SERIAL_TOKEN

        return null
    }

    /**
     * Runs the single-position checks first, so their errors take precedence. Then every content
     * item must carry a non-empty signPositions array, and each object entry in it must have a
     * location object. Example: two items where the second has "signPositions": [] returns
     * ESIGN_MISSING_SIGN_POSITIONS.
     */
    private fun validateSignPdfMultiplePositionsJson(json: JSONObject): EKYCErrorResult? {
        val baseErr = validateSignPdfJson(json)
        if (baseErr != null) return baseErr

        // The base check has already required this array to exist and be non-empty.
        val contents = json.optJSONArray("signingRequestContents") ?: return null
        for (i in 0 until contents.length()) {
            // Items that are not objects are skipped rather than reported, and so are position
            // entries that are not objects.
            val item = contents.optJSONObject(i) ?: continue
            val positions = item.optJSONArray("signPositions")
            if (positions == null || positions.length() == 0) {
                return EKYCErrorResult.ESIGN_MISSING_SIGN_POSITIONS
            }
            for (j in 0 until positions.length()) {
                val pos = positions.optJSONObject(j) ?: continue
                val location = pos.optJSONObject("location")
                if (location == null) {
                    return EKYCErrorResult.ESIGN_MISSING_SIGN_POSITION_LOCATION
                }
            }
        }

        return null
    }

    /**
     * registerRemoteSigning with automatic retry when the error message contains "Record has changed".
     * Max 3 attempts with 1500ms delay between retries.
     */
    internal suspend fun registerRemoteSigningWithRetry(jsonString: String, attempt: Int = 1): String {
        return try {
            apiClient.registerRemoteSigning(jsonString)
        } catch (e: EasyCAApiClient.EasyCAApiException) {
            // The test is a case-sensitive substring match on the exception message, and a null
            // message never retries. Other exception types are not caught here and propagate at
            // once.
            if (attempt < 3 && e.message?.contains("Record has changed") == true) {
                EKLog.d(logTag, "registerRemoteSigning attempt $attempt got optimistic-lock conflict, retrying in 1500ms...")
                delay(1500)
                registerRemoteSigningWithRetry(jsonString, attempt + 1)
            } else {
                throw e
            }
        }
    }

    // ── Get SDK token ──

    fun getSdkToken(
        cccd: String,
        name: String,
        deviceId: String,
        callbackSuccess: (String) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        // Checks run in the order cccd, name, deviceId. The first blank value is reported and no
        // coroutine is launched.
        if (cccd.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_CCCD)
            return
        }
        if (name.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_NAME)
            return
        }
        if (deviceId.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_DEVICE_ID)
            return
        }

        // The scope defaults to Dispatchers.Main. withContext returns to the scope's dispatcher,
        // so the callbacks below run there rather than on IO.
        coroutineScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiClient.getSdkToken(cccd, name, deviceId)
                }
                // The token is handed over as the raw string returned by the client, without
                // parsing.
                callbackSuccess(result)
            } catch (e: EasyCAApiClient.EasyCAApiException) {
                // API exceptions bring their own code and message into mapErrorResult. A blank
                // message falls through to the code lookup, then to the fixed fallback text.
                callbackError(
                    EKYCErrorEvent.ESIGN_ERROR,
                    mapErrorResult(e.code, e.message, fallbackMessage = "Failed to get SDK token")
                )
            } catch (e: Exception) {
                // Only the exception class name is logged. exceptionMessage returns the fixed
                // fallback, so the callback receives the unknown-eSign code with that text.
                EKLog.e(logTag, "getSdkToken: ${e.javaClass.simpleName}")
                val msg = exceptionMessage(e, "Unknown error in getSdkToken")
                callbackError(
                    EKYCErrorEvent.ESIGN_ERROR,
                    mapErrorResult(apiMessage = msg, fallbackMessage = msg)
                )
            }
        }
    }

    // ── Register remote signing (auto-retry on "Record has changed") ──

    fun registerRemoteSigning(
        requestJson: String,
        callbackSuccess: (ESignModels.ESignApiResponse) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        // The checks are ordered: blank text, then JSON parsing, then field validation. Each one
        // reports and returns before the next runs.
        if (requestJson.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_REQUEST_JSON)
            return
        }
        val json = parseJson(requestJson)
        if (json == null) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_REQUEST_JSON)
            return
        }
        validateRegisterJson(json)?.let {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, it)
            return
        }

        coroutineScope.launch {
            try {
                val responseString = withContext(Dispatchers.IO) {
                    // Goes through the retry wrapper, so an optimistic-lock conflict can delay the
                    // callbacks by up to 3000 ms.
                    registerRemoteSigningWithRetry(requestJson)
                }
                // checkApiResponseError reports a non-1 status by itself. callbackSuccess is
                // reached only when it returns false.
                val parsedResponse = ESignModels.ESignApiResponse.parse(responseString)
                if (!checkApiResponseError(parsedResponse, callbackError, "registerRemoteSigning", "Register remote-signing failed")) {
                    callbackSuccess(parsedResponse)
                }
            } catch (e: EasyCAApiClient.EasyCAApiException) {
                callbackError(
                    EKYCErrorEvent.ESIGN_ERROR,
                    mapErrorResult(e.code, e.message, fallbackMessage = "Register remote-signing failed")
                )
            } catch (e: Exception) {
                EKLog.e(logTag, "registerRemoteSigning: ${e.javaClass.simpleName}")
                val msg = exceptionMessage(e, "Unknown error in registerRemoteSigning")
                callbackError(
                    EKYCErrorEvent.ESIGN_ERROR,
                    mapErrorResult(apiMessage = msg, fallbackMessage = msg)
                )
            }
        }
    }

    // ── Register & Confirm ──

    fun registerAndConfirm(
        requestJson: String,
        confirmationDocBase64: String,
        callbackSuccess: (ESignModels.ESignApiResponse) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        if (requestJson.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_REQUEST_JSON)
            return
        }

        val registerJson = parseJson(requestJson)
        if (registerJson == null) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_REQUEST_JSON)
            return
        }
        validateRegisterJson(registerJson)?.let {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, it)
            return
        }

        // The confirmation document is checked only after the register JSON passes. A bad JSON is
        // reported first even when the document is also blank.
        if (confirmationDocBase64.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_CONFIRMATION_DOC)
            return
        }

        coroutineScope.launch {
            try {
                val registerResponseString = withContext(Dispatchers.IO) {
                    // The register step uses the retry wrapper, and the later confirm step does
                    // not.
                    registerRemoteSigningWithRetry(requestJson)
                }
                val registerResponse = ESignModels.ESignApiResponse.parse(registerResponseString)
                EKLog.d(logTag, "registerAndConfirm: response parsed status=${registerResponse.status}")

                // return@launch ends the coroutine without attempting the confirm step. The error
                // has already been reported by the check.
                if (checkApiResponseError(registerResponse, callbackError, "registerAndConfirm[register]", "Register remote-signing failed")) {
                    return@launch
                }

                // The session id from the register reply links the two calls. Null data or an
                // empty id stops the flow with ESIGN_NO_SESSION_ID even though the register status
                // was 1.
                val sessionId = registerResponse.data?.sessionId
                if (sessionId.isNullOrEmpty()) {
                    EKLog.e(logTag, "registerAndConfirm: sessionId is missing")
                    callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_NO_SESSION_ID)
                    return@launch
                }

                // Request body for the confirm step: it pairs the session id with the Base64
                // document under acceptanceDocs.
                val confirmJson = """{ "sessionId": "$sessionId", "acceptanceDocs": "$confirmationDocBase64" }"""
                val confirmResponseString = withContext(Dispatchers.IO) {
                    apiClient.sendConfirmationDocument(confirmJson)
                }

                val confirmResponse = ESignModels.ESignApiResponse.parse(confirmResponseString)
                // The confirm reply goes through the same status check, and the success callback
                // receives this reply rather than the register reply.
                if (!checkApiResponseError(confirmResponse, callbackError, "registerAndConfirm[confirm]", "Send confirmation document failed")) {
                    callbackSuccess(confirmResponse)
                }
            } catch (e: EasyCAApiClient.EasyCAApiException) {
                // One catch covers both network steps, so an API failure in either one reports
                // with the "Register & Confirm failed" fallback.
                callbackError(
                    EKYCErrorEvent.ESIGN_ERROR,
                    mapErrorResult(e.code, e.message, fallbackMessage = "Register & Confirm failed")
                )
            } catch (e: Exception) {
                EKLog.e(logTag, "registerAndConfirm: ${e.javaClass.simpleName}")
                val msg = exceptionMessage(e, "Unknown error in registerAndConfirm")
                callbackError(
                    EKYCErrorEvent.ESIGN_ERROR,
                    mapErrorResult(apiMessage = msg, fallbackMessage = msg)
                )
            }
        }
    }

    // ── Sign PDF ──

    fun signPdf(
        requestJson: String,
        callbackSuccess: (ESignModels.ESignPdfResult) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        if (requestJson.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_REQUEST_JSON)
            return
        }
        val json = parseJson(requestJson)
        if (json == null) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_REQUEST_JSON)
            return
        }
        validateSignPdfJson(json)?.let {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, it)
            return
        }

        coroutineScope.launch {
            try {
                val responseString = withContext(Dispatchers.IO) {
                    // No retry wrapper here: an API exception goes straight to the catch below.
                    apiClient.signPdf(requestJson)
                }
                val parsedResponse = ESignModels.ESignPdfResult.parse(responseString)
                if (!checkPdfResponseError(parsedResponse, callbackError, "signPdf", "Sign PDF failed")) {
                    callbackSuccess(parsedResponse)
                }
            } catch (e: EasyCAApiClient.EasyCAApiException) {
                // An API exception counts as success when its code is "0" or its message contains
                // "thành công". In that case the message text itself is parsed as the PDF result.
                // Example: code "0" with a message holding a result body reaches callbackSuccess
                // with that parsed body.
                if (e.code != "0" && !e.message.contains("thành công", ignoreCase = true)) {
                    callbackError(
                        EKYCErrorEvent.ESIGN_ERROR,
                        mapErrorResult(e.code, e.message, fallbackMessage = "Sign PDF failed")
                    )
                } else {
                    callbackSuccess(ESignModels.ESignPdfResult.parse(e.message))
                }
            } catch (e: Exception) {
                EKLog.e(logTag, "signPdf: ${e.javaClass.simpleName}")
                val msg = exceptionMessage(e, "Unknown error in signPdf")
                callbackError(
                    EKYCErrorEvent.ESIGN_ERROR,
                    mapErrorResult(apiMessage = msg, fallbackMessage = msg)
                )
            }
        }
    }

    // ── Send confirmation document ──

    fun sendConfirmationDocument(
        requestJson: String,
        callbackSuccess: (String) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        if (requestJson.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_REQUEST_JSON)
            return
        }
        val json = parseJson(requestJson)
        if (json == null) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_REQUEST_JSON)
            return
        }
        // sessionId is the only field checked. Every other field reaches the server unchecked.
        if (json.optString("sessionId").isNullOrBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_FIELD_SESSION_ID)
            return
        }

        coroutineScope.launch {
            try {
                val responseString = withContext(Dispatchers.IO) {
                    apiClient.sendConfirmationDocument(requestJson)
                }
                val parsedResponse = ESignModels.ESignApiResponse.parse(responseString)
                if (!checkApiResponseError(parsedResponse, callbackError, "sendConfirmationDocument", "Send confirmation document failed")) {
                    // The parsed model is only used for the status check. The caller receives the
                    // original response string.
                    callbackSuccess(responseString)
                }
            } catch (e: EasyCAApiClient.EasyCAApiException) {
                callbackError(
                    EKYCErrorEvent.ESIGN_ERROR,
                    mapErrorResult(e.code, e.message, fallbackMessage = "Send confirmation document failed")
                )
            } catch (e: Exception) {
                EKLog.e(logTag, "sendConfirmationDocument: ${e.javaClass.simpleName}")
                val msg = exceptionMessage(e, "Unknown error in sendConfirmationDocument")
                callbackError(
                    EKYCErrorEvent.ESIGN_ERROR,
                    mapErrorResult(apiMessage = msg, fallbackMessage = msg)
                )
            }
        }
    }

    // ── EasyCA: initAuthorize ──

    fun initAuthorize(
        context: Context?,
        serial: String,
        quantity: Int,
        time: Int,
        message: String,
        callbackSuccess: (Int, String) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        // A null context is reported by requireContext. message is not validated and may be empty.
        val ctx = requireContext(context, callbackError) ?: return
        if (serial.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_SERIAL)
            return
        }
        // quantity and time must both be positive. For example, time 0 gives ESIGN_INVALID_TIME,
        // and quantity is checked first when both are invalid.
        if (quantity <= 0) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_QUANTITY)
            return
        }
        if (time <= 0) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_TIME)
            return
        }
        coroutineScope.launch {
            // The executor receives the callbacks directly and runs inside the IO context. This
            // method does not catch its exceptions or switch callbacks back to the scope's
            // dispatcher.
            withContext(Dispatchers.IO) {
                EasyCAExecutor.getInstance(ctx, logTag).executeInitAuthorize(serial, quantity, time, message, callbackSuccess, callbackError)
            }
        }
    }

    // ── EasyCA: listAuthorize ──

    fun listAuthorize(
        context: Context?,
        pageNumber: Int = 1,
        pageSize: Int = 10,
        status: String = "",
        callbackSuccess: (List<ESignModels.AuthorizeInfo>) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        val ctx = requireContext(context, callbackError) ?: return
        // Pages are 1-based here, so pageNumber 0 or pageSize 0 is rejected. The default status of
        // an empty string is passed through unchanged.
        if (pageNumber <= 0 || pageSize <= 0) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_PAGE_PARAMS)
            return
        }
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                // The executor takes pageSize before pageNumber, the reverse of this method's
                // parameter order.
                EasyCAExecutor.getInstance(ctx, logTag).executeListAuthorize(pageSize, pageNumber, status, callbackSuccess, callbackError)
            }
        }
    }

    // ── EasyCA: registerAuthorize ──

    fun registerAuthorize(
        context: Context?,
        authId: String,
        authData: String,
        authorizeRequestId: String,
        userPin: String,
        confirm: Boolean = true,
        callbackSuccess: (Int, String) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        val ctx = requireContext(context, callbackError) ?: return
        // Only the request id and the PIN are required. authId and authData are passed through
        // even when blank.
        if (authorizeRequestId.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_REQUEST_ID)
            return
        }
        if (userPin.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_USER_PIN)
            return
        }
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                EasyCAExecutor.getInstance(ctx, logTag).executeRegisterAuthorize(authId, authData, authorizeRequestId, userPin, confirm, callbackSuccess, callbackError)
            }
        }
    }

    // ── Sign PDF with multiple positions ──

    fun signPdfMultiplePositions(
        requestJson: String,
        callbackSuccess: (ESignModels.ESignPdfResult) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        if (requestJson.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_REQUEST_JSON)
            return
        }
        val json = parseJson(requestJson)
        if (json == null) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_REQUEST_JSON)
            return
        }
        // Uses the stricter validator, so every content item needs sign positions, not just the
        // first item.
        validateSignPdfMultiplePositionsJson(json)?.let {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, it)
            return
        }

        coroutineScope.launch {
            try {
                val responseString = withContext(Dispatchers.IO) {
                    // The API call is made once, with no retry on conflicts.
                    apiClient.signPdfMultiplePositions(requestJson)
                }
                val parsedResponse = ESignModels.ESignPdfResult.parse(responseString)
                if (!checkPdfResponseError(parsedResponse, callbackError, "signPdfMultiplePositions", "Sign PDF multiple positions failed")) {
                    callbackSuccess(parsedResponse)
                }
            } catch (e: EasyCAApiClient.EasyCAApiException) {
                // Same success rule as signPdf: code "0" or a message containing "thành công"
                // turns the exception message into a parsed result for callbackSuccess.
                if (e.code != "0" && !e.message.contains("thành công", ignoreCase = true)) {
                    callbackError(
                        EKYCErrorEvent.ESIGN_ERROR,
                        mapErrorResult(e.code, e.message, fallbackMessage = "Sign PDF multiple positions failed")
                    )
                } else {
                    callbackSuccess(ESignModels.ESignPdfResult.parse(e.message))
                }
            } catch (e: Exception) {
                EKLog.e(logTag, "signPdfMultiplePositions: ${e.javaClass.simpleName}")
                val msg = exceptionMessage(e, "Unknown error in signPdfMultiplePositions")
                callbackError(
                    EKYCErrorEvent.ESIGN_ERROR,
                    mapErrorResult(apiMessage = msg, fallbackMessage = msg)
                )
            }
        }
    }

    // ── EasyCA: initialize ──

    fun initialize(
        context: Context?,
        licenseCode: String?,
        callbackSuccess: (Int, String) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        val ctx = requireContext(context, callbackError) ?: return
        // After isNullOrBlank returns false, Kotlin smart-casts licenseCode to a non-null String
        // for the executor call.
        if (licenseCode.isNullOrBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_LICENSE_CODE)
            return
        }
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                EasyCAExecutor.getInstance(ctx, logTag).executeInitialize(licenseCode, callbackSuccess, callbackError)
            }
        }
    }

    // ── EasyCA: openSessionId ──

    fun openSessionId(
        context: Context?,
        accessToken: String?,
        username: String = "",
        rememberMe: Boolean = false,
        callbackSuccess: (ESignModels.ESignOpenSessionResult) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        val ctx = requireContext(context, callbackError) ?: return
        // accessToken is smart-cast to non-null here. username defaults to an empty string and is
        // sent unchecked.
        if (accessToken.isNullOrBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_ACCESS_TOKEN)
            return
        }
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                EasyCAExecutor.getInstance(ctx, logTag).executeOpenSessionId(username, accessToken, rememberMe, callbackSuccess, callbackError)
            }
        }
    }

    // ── EasyCA: registerDevice ──

    fun registerDevice(
        context: Context?,
        recoverCode: String?,
        pinCode: String?,
        fcmToken: String = "",
        callbackSuccess: (Int, String) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        val ctx = requireContext(context, callbackError) ?: return
        // Null or blank values are reported with the generic invalid codes before the format
        // checks run. So a null PIN gives ESIGN_INVALID_PIN_CODE, not the format error.
        if (recoverCode.isNullOrBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_RECOVERY_CODE)
            return
        }
        if (pinCode.isNullOrBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_PIN_CODE)
            return
        }
        // The recovery code must be exactly eight digits. "1234567" fails with
        // ESIGN_INVALID_RECOVERY_FORMAT, and "12345678" passes.
        if (!recoverCode.matches(Regex("^\\d{8}$"))) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_RECOVERY_FORMAT)
            return
        }
        // The PIN must be exactly six digits. Letters, spaces or a seventh digit fail.
        if (!pinCode.matches(Regex("^\\d{6}$"))) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_PIN_FORMAT)
            return
        }
        // A blank token is replaced by "fcm_default_" plus the first eight characters of a random
        // UUID, for example "fcm_default_3f2a9c1b". A new value is generated on every call.
        val token = fcmToken.ifBlank { "fcm_default_${UUID.randomUUID().toString().take(8)}" }
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                // Arguments go to the executor in the order token, PIN, recovery code, not in this
                // method's parameter order.
                EasyCAExecutor.getInstance(ctx, logTag).executeRegisterDevice(token, pinCode, recoverCode, callbackSuccess, callbackError)
            }
        }
    }

    // ── EasyCA: listCerts ──

    fun listCerts(
        context: Context?,
        pageNumber: Int = 1,
        pageSize: Int = 10,
        callbackSuccess: (List<ESignModels.CertInfo>) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        val ctx = requireContext(context, callbackError) ?: return
        // Same page rule as listAuthorize: both values must be at least 1.
        if (pageNumber <= 0 || pageSize <= 0) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_PAGE_PARAMS)
            return
        }
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                EasyCAExecutor.getInstance(ctx, logTag).executeListCerts(pageSize, pageNumber, callbackSuccess, callbackError)
            }
        }
    }

    // ── EasyCA: verifyCert ──

    fun verifyCert(
        context: Context?,
        serial: String?,
        callbackSuccess: (Int, String) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        val ctx = requireContext(context, callbackError) ?: return
        // serial is smart-cast to non-null after this check and passed to the executor unchanged.
        if (serial.isNullOrBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_SERIAL)
            return
        }
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                EasyCAExecutor.getInstance(ctx, logTag).executeVerifyCert(serial, callbackSuccess, callbackError)
            }
        }
    }

    // ── EasyCA: listSignRequest ──

    fun listSignRequest(
        context: Context?,
        pageNumber: Int = 1,
        pageSize: Int = 10,
        callbackSuccess: (List<ESignModels.SignRequestInfo>) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        val ctx = requireContext(context, callbackError) ?: return
        // Same 1-based page rule. The executor again receives pageSize before pageNumber.
        if (pageNumber <= 0 || pageSize <= 0) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_INVALID_PAGE_PARAMS)
            return
        }
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                EasyCAExecutor.getInstance(ctx, logTag).executeListSignRequest(pageSize, pageNumber, callbackSuccess, callbackError)
            }
        }
    }

    // ── EasyCA: confirmSign ──

    fun confirmSign(
        context: Context?,
        signRequestId: String?,
        pinCode: String,
        authId: String = "",
        authData: String = "",
        confirm: Boolean = true,
        callbackSuccess: (Int, String) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        // signRequestId may be null and is checked for that here. pinCode is non-nullable, so only
        // blankness is checked. authId and authData default to empty and are not validated.
        val ctx = requireContext(context, callbackError) ?: return
        if (signRequestId.isNullOrBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_REQUEST_ID)
            return
        }
        if (pinCode.isBlank()) {
            callbackError(EKYCErrorEvent.ESIGN_ERROR, EKYCErrorResult.ESIGN_MISSING_PIN_CODE)
            return
        }
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                EasyCAExecutor.getInstance(ctx, logTag).executeConfirmSign(authId, authData, signRequestId, pinCode, confirm, callbackSuccess, callbackError)
            }
        }
    }

    /**
     * Sends the registration request once, without the retry wrapper and without any validation.
     * Exceptions propagate to the suspend caller.
     */
    internal suspend fun registerAndConfirmResponse(requestJson: String): String {
        return apiClient.registerRemoteSigning(requestJson)
    }

    /**
     * Same request through the retry wrapper, returning the unparsed reply string.
     */
    internal suspend fun registerRemoteSigningRawResponse(requestJson: String): String {
        return registerRemoteSigningWithRetry(requestJson)
    }

    /**
     * The raw helpers below skip validation and status checks. Callers receive the reply text or
     * the thrown exception.
     */
    internal suspend fun sendConfirmationDocumentRawResponse(requestJson: String): String {
        return apiClient.sendConfirmationDocument(requestJson)
    }

    internal suspend fun signPdfRawResponse(requestJson: String): String {
        return apiClient.signPdf(requestJson)
    }

    internal suspend fun signPdfMultiplePositionsRawResponse(requestJson: String): String {
        return apiClient.signPdfMultiplePositions(requestJson)
    }

    /**
     * A suspend variant that calls EasyCA directly instead of going through the executor. A null
     * pinCode or recoverCode makes the non-null assertion throw, which the catch below reports as
     * "Exception in RegisterDevice".
     */
    internal suspend fun registerDevice(
        fcm: String,
        pinCode: String?,
        recoverCode: String?,
        ctx: Context,
        callbackSuccess: (Int, String) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        try {
            val request = RegisterDeviceSdk.Request(
                fcmToken = fcm,
                pinCode = pinCode!!,
                recoveryCode = recoverCode!!
            )

            val response = EasyCA.getInstance(ctx).registerDevice(request)

            // Success is reported as HTTP 200 with "OK". Nothing from the response body is passed
            // on.
            if (response.isSuccess()) {
                callbackSuccess(HttpURLConnection.HTTP_OK, "OK")
            } else {
                // A failed response forwards its own code and message, and a blank message falls
                // back to the code lookup, then to "RegisterDevice Failed".
                callbackError(
                    EKYCErrorEvent.ESIGN_ERROR,
                    mapErrorResult(response.errorCode, response.errorMessage, fallbackMessage = "RegisterDevice Failed")
                )
            }
        } catch (e: Exception) {
            EKLog.e(logTag, "registerDevice: ${e::class.java.simpleName}")
            val msg = exceptionMessage(e, "Exception in RegisterDevice")
            callbackError(
                EKYCErrorEvent.ESIGN_ERROR,
                mapErrorResult(apiMessage = msg, fallbackMessage = msg)
            )
        }
    }

    /**
     * Same shape as the direct registerDevice. No input checks happen here, so the public
     * wrapper's request id and PIN checks do not apply on this path.
     */
    internal suspend fun registerAuthorize(
        authId: String,
        authData: String,
        authorizeRequestId: String,
        userPin: String,
        confirm: Boolean,
        ctx: Context,
        callbackSuccess: (Int, String) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit,
    ) {
        try {
            val request = AuthorizeSdk.Request(
                authId = authId,
                authData = authData,
                authorizeRequestId = authorizeRequestId,
                userPin = userPin,
                confirm = confirm,
            )

            // A blocking or failing call here suspends or throws inside the caller's context. Any
            // exception is turned into an error callback by the catch below.
            val response = EasyCA.getInstance(ctx).registerAuthorize(request)

            if (response.isSuccess()) {
                callbackSuccess(HttpURLConnection.HTTP_OK, "OK")
            } else {
                callbackError(
                    EKYCErrorEvent.ESIGN_ERROR,
                    mapErrorResult(response.errorCode, response.errorMessage, fallbackMessage = ERROR_UNKNOWN.message),
                )
            }
        } catch (e: Exception) {
            EKLog.e(logTag, "registerAuthorize: ${e::class.java.simpleName}")
            val msg = exceptionMessage(e, "Unknown error in registerAuthorize")
            callbackError(
                EKYCErrorEvent.ESIGN_ERROR,
                mapErrorResult(apiMessage = msg, fallbackMessage = msg)
            )
        }
    }
}
