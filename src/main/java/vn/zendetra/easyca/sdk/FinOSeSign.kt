/*
 * Checks the caller's arguments for each eSign operation before passing them unchanged, with both
 * callbacks, to one shared FinOSeSignImpl instance. Every public method follows the same path:
 * build a ValidationResult from SDKInputValidator, and on Error log it through SDKEventLogger,
 * report the validator's event and result to callbackError, then return without touching the
 * implementation. Only on Success does the matching impl method run. initializeESign does more
 * work: it stores the FinOS token in the SDKFinOS config, sets EasyCA.isProd from the SDK
 * environment, and resolves the eSign license code before initializing the implementation.
 */
package vn.zendetra.easyca.sdk

import android.content.Context

import androidx.annotation.Keep

import finos.sdk.core.constant.NativeConfig
import finos.sdk.core.constant.SDKEnv
import finos.sdk.core.constant.SDKFinOS
import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.log.SDKEventLogger
import finos.sdk.core.model.sdk.config.AppKeyConfig
import finos.sdk.core.model.sdk.config.EKYCConfigSDK
import finos.sdk.core.validation.SDKInputValidator
import finos.sdk.core.validation.ValidationResult

import vn.zendetra.easyca.sdk.esign.ESignModels

/**
 * Public API facade for FinOS eSign SDK.
 * Validates input parameters and delegates to FinOSeSignImpl.
 */
@Keep
object FinOSeSign {
    
    /**
     * Created once with the object, so every call from anywhere in the app reaches the same
     * FinOSeSignImpl; whatever it keeps between calls is shared by all callers.
     */
    private val impl = FinOSeSignImpl()
    
    // ─── Authentication & Device ─────────────────────────────────────

    fun getSdkToken(
        cccd: String,
        name: String,
        deviceId: String,
        callbackSuccess: (String) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        // Three notBlank checks are combined with all(); on Error the event and result come from
        // the validator, so the caller receives the ESIGN_MISSING_* code tied to the failing field
        // rather than a generic error.
        when (val result = SDKInputValidator.all(
            SDKInputValidator.notBlank(cccd, EKYCErrorResult.ESIGN_MISSING_CCCD, EKYCErrorEvent.ESIGN_ERROR),
            SDKInputValidator.notBlank(name, EKYCErrorResult.ESIGN_MISSING_NAME, EKYCErrorEvent.ESIGN_ERROR),
            SDKInputValidator.notBlank(deviceId, EKYCErrorResult.ESIGN_MISSING_DEVICE_ID, EKYCErrorEvent.ESIGN_ERROR)
        )) {
            is ValidationResult.Error -> {
                // Logged under the function name rather than a field name; the field is identified
                // only through result.result.message.
                SDKEventLogger.logValidationError(functionName = "getSdkToken", detail = result.result.message)
                callbackError(result.event, result.result)
                // The early return is what keeps impl.getSdkToken from running with blank input;
                // the Success branch is the only path that reaches the implementation.
                return
            }
            is ValidationResult.Success -> impl.getSdkToken(cccd, name, deviceId, callbackSuccess, callbackError)
        }
    }

    /**
     * Both callbacks default to no-ops, so a caller that omits callbackError gets no signal when
     * validation or initialization fails. Because finosToken also defaults to null, calling with
     * only a context always takes the ESIGN_MISSING_TOKEN error path.
     */
    fun initializeESign(
        context: Context,
        finosToken: String? = null,
        callbackSuccess: (Int, String) -> Unit = { _, _ -> },
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // notNullOrBlank is used here instead of notBlank because finosToken is the only nullable
        // input in this object; both null and blank yield ESIGN_MISSING_TOKEN.
        when (val result = SDKInputValidator.notNullOrBlank(
            value = finosToken,
            emptyResult = EKYCErrorResult.ESIGN_MISSING_TOKEN,
            event = EKYCErrorEvent.ESIGN_ERROR
        )) {
            is ValidationResult.Error -> {
                // Unlike getSdkToken, the log tag here is the parameter name, not the function
                // name; openSessionId, verifyCert and the requestJson checks follow the same
                // field-based tagging.
                SDKEventLogger.logValidationError("finosToken", result.result.message)
                callbackError(result.event, result.result)
                // Returning here also skips the isProd assignment and the license lookup, so a
                // failed token check leaves EasyCA.isProd and the SDKFinOS config as they were.
                return
            }
            is ValidationResult.Success -> {
                // The token is written into the SDKFinOS config before the environment and option
                // config are read below, so those reads run after this update.
                SDKFinOS.updateConfig(EKYCConfigSDK(appKeyConfig = AppKeyConfig(finosToken = finosToken)))
            }
        }
        
        // Production mode follows the SDK environment
        EasyCA.isProd = SDKFinOS.getSdkEnv() == SDKEnv.PROD
        
        // Fall back to the native license code when the config has none
        val licenseCodeESign = SDKFinOS.getEkycConfigSDK().optionConfig?.licenseCodeESign?.ifEmpty {
            // ifEmpty covers a present but empty license code; a non-empty code from the option
            // config is used as is.
            NativeConfig.getLicenseCodeESign()
        } ?: NativeConfig.getLicenseCodeESign()
        // Runs only after a successful token check, so the implementation always receives a
        // resolved license code and a context whose EasyCA.isProd has already been set for this
        // call.
        impl.initialize(context, licenseCodeESign, callbackSuccess, callbackError)
    }
    
    // ─── Shared — Session ────────────────────────────────────────────

    fun openSessionId(
        context: Context,
        accessToken: String,
        username: String = "",
        rememberMe: Boolean = false,
        callbackSuccess: (ESignModels.ESignOpenSessionResult) -> Unit = {},
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // Only accessToken is checked; username may stay empty and rememberMe false, and both go
        // to the implementation without validation.
        when (val result = SDKInputValidator.notBlank(accessToken, EKYCErrorResult.ESIGN_MISSING_ACCESS_TOKEN, EKYCErrorEvent.ESIGN_ERROR)) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("accessToken", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // The Success branch is empty so that the delegation sits after the when; the Error branch
        // must keep its return, or this line would run even after callbackError.
        impl.openSessionId(context, accessToken, username, rememberMe, callbackSuccess, callbackError)
    }
    
    // ─── Shared — Device Registration ────────────────────────────────
    
    fun registerDevice(
        context: Context,
        recoverCode: String,
        pinCode: String,
        fcmToken: String = "",
        callbackSuccess: (Int, String) -> Unit = { _, _ -> },
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // recoveryCode and pinCode take no error code or event arguments, so the validator chooses
        // the reported result for these two checks. fcmToken is not validated and defaults to
        // empty.
        when (val result = SDKInputValidator.all(
            SDKInputValidator.recoveryCode(recoverCode),
            SDKInputValidator.pinCode(pinCode)
        )) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("registerDevice", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // Called only when both the recovery code and the PIN pass their checks.
        impl.registerDevice(context, recoverCode, pinCode, fcmToken, callbackSuccess, callbackError)
    }
    
    // ─── Signing Flow — Certificates ─────────────────────────────────
    
    fun listCerts(
        context: Context,
        pageNumber: Int = 1,
        pageSize: Int = 10,
        callbackSuccess: (List<ESignModels.CertInfo>) -> Unit = {},
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // Both paging checks report ESIGN_INVALID_PAGE_PARAMS, so callbackError cannot tell
        // whether pageNumber or pageSize was rejected; the defaults are page 1 with 10 items.
        when (val result = SDKInputValidator.all(
            SDKInputValidator.positiveInt(pageNumber, EKYCErrorResult.ESIGN_INVALID_PAGE_PARAMS, EKYCErrorEvent.ESIGN_ERROR),
            SDKInputValidator.positiveInt(pageSize, EKYCErrorResult.ESIGN_INVALID_PAGE_PARAMS, EKYCErrorEvent.ESIGN_ERROR)
        )) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("listCerts", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // Receives the paging values exactly as given; this layer adds no upper bound on pageSize.
        impl.listCerts(context, pageNumber, pageSize, callbackSuccess, callbackError)
    }
    
    fun verifyCert(
        context: Context,
        serial: String,
        callbackSuccess: (Int, String) -> Unit = { _, _ -> },
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // A blank serial is reported as ESIGN_MISSING_SERIAL and logged under the tag
        // verifyCert.serial.
        when (val result = SDKInputValidator.notBlank(serial, EKYCErrorResult.ESIGN_MISSING_SERIAL, EKYCErrorEvent.ESIGN_ERROR)) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("verifyCert.serial", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // Reached only with a non-blank serial.
        impl.verifyCert(context, serial, callbackSuccess, callbackError)
    }
    
    // ─── Signing Flow — Sign Request ─────────────────────────────────
    
    fun listSignRequest(
        context: Context,
        pageNumber: Int = 1,
        pageSize: Int = 10,
        callbackSuccess: (List<ESignModels.SignRequestInfo>) -> Unit = {},
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // Same paging rules as listCerts: either value failing positiveInt yields the same
        // ESIGN_INVALID_PAGE_PARAMS result.
        when (val result = SDKInputValidator.all(
            SDKInputValidator.positiveInt(pageNumber, EKYCErrorResult.ESIGN_INVALID_PAGE_PARAMS, EKYCErrorEvent.ESIGN_ERROR),
            SDKInputValidator.positiveInt(pageSize, EKYCErrorResult.ESIGN_INVALID_PAGE_PARAMS, EKYCErrorEvent.ESIGN_ERROR)
        )) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("listSignRequest", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        impl.listSignRequest(context, pageNumber, pageSize, callbackSuccess, callbackError)
    }
    
    /**
     * authId and authData default to empty and are passed on without validation; confirm defaults
     * to true, so omitting it sends a confirmation.
     */
    fun confirmSign(
        context: Context,
        signRequestId: String,
        pinCode: String,
        authId: String = "",
        authData: String = "",
        confirm: Boolean = true,
        callbackSuccess: (Int, String) -> Unit = { _, _ -> },
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // The PIN goes through the pinCode validator, the same check registerDevice uses, while
        // signRequestId only has to be non-blank.
        when (val result = SDKInputValidator.all(
            SDKInputValidator.notBlank(signRequestId, EKYCErrorResult.ESIGN_MISSING_REQUEST_ID, EKYCErrorEvent.ESIGN_ERROR),
            SDKInputValidator.pinCode(pinCode)
        )) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("confirmSign", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // All eight arguments are forwarded in their declared order, including the unvalidated
        // authId, authData and confirm.
        impl.confirmSign(context, signRequestId, pinCode, authId, authData, confirm, callbackSuccess, callbackError)
    }
    
    // ─── Full Remote Signing Flow ────────────────────────────────────

    fun registerRemoteSigning(
        requestJson: String,
        callbackSuccess: (ESignModels.ESignApiResponse) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        // requestJson is only checked for being non-blank; its JSON content is not parsed or
        // checked here, so malformed JSON still reaches the implementation.
        when (val result = SDKInputValidator.notBlank(requestJson, EKYCErrorResult.ESIGN_MISSING_REQUEST_JSON, EKYCErrorEvent.ESIGN_ERROR)) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("registerRemoteSigning.requestJson", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // Unlike the session and certificate calls, this flow takes no Context and the callbacks
        // have no defaults, so the caller must always supply both.
        impl.registerRemoteSigning(requestJson, callbackSuccess, callbackError)
    }
    
    fun signPdf(
        requestJson: String,
        callbackSuccess: (ESignModels.ESignPdfResult) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        // Same non-blank rule as registerRemoteSigning; a blank request is reported as
        // ESIGN_MISSING_REQUEST_JSON.
        when (val result = SDKInputValidator.notBlank(requestJson, EKYCErrorResult.ESIGN_MISSING_REQUEST_JSON, EKYCErrorEvent.ESIGN_ERROR)) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("signPdf.requestJson", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // Reached only with a non-blank requestJson; the result is delivered as an ESignPdfResult
        // through callbackSuccess.
        impl.signPdf(requestJson, callbackSuccess, callbackError)
    }
    
    /**
     * Takes the confirmation document as a Base64 string alongside the request, and both must be
     * non-blank before the implementation is called.
     */
    fun registerAndConfirm(
        requestJson: String,
        confirmationDocBase64: String,
        callbackSuccess: (ESignModels.ESignApiResponse) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        // Each field has its own error code, so a blank document is reported as
        // ESIGN_MISSING_CONFIRMATION_DOC and a blank request as ESIGN_MISSING_REQUEST_JSON.
        when (val result = SDKInputValidator.all(
            SDKInputValidator.notBlank(requestJson, EKYCErrorResult.ESIGN_MISSING_REQUEST_JSON, EKYCErrorEvent.ESIGN_ERROR),
            SDKInputValidator.notBlank(confirmationDocBase64, EKYCErrorResult.ESIGN_MISSING_CONFIRMATION_DOC, EKYCErrorEvent.ESIGN_ERROR)
        )) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("registerAndConfirm", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // Both strings are forwarded unchanged; the Base64 content is not decoded or checked at
        // this layer.
        impl.registerAndConfirm(requestJson, confirmationDocBase64, callbackSuccess, callbackError)
    }
    
    /**
     * Success is reported as a plain String instead of an ESignApiResponse, unlike
     * registerRemoteSigning and registerAndConfirm.
     */
    fun sendConfirmationDocument(
        requestJson: String,
        callbackSuccess: (String) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        // Only the non-blank check applies here, as in the other requestJson-based methods.
        when (val result = SDKInputValidator.notBlank(requestJson, EKYCErrorResult.ESIGN_MISSING_REQUEST_JSON, EKYCErrorEvent.ESIGN_ERROR)) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("sendConfirmationDocument.requestJson", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // Called only after requestJson passes its non-blank check.
        impl.sendConfirmationDocument(requestJson, callbackSuccess, callbackError)
    }
    
    // ─── Authorize ───────────────────────────────────────────────────
    
    fun initAuthorize(
        context: Context,
        serial: String,
        quantity: Int,
        time: Int,
        message: String,
        callbackSuccess: (Int, String) -> Unit = { _, _ -> },
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // Four checks are combined: serial and message must be non-blank, and quantity and time
        // must each pass positiveInt with their own error codes, ESIGN_INVALID_QUANTITY and
        // ESIGN_INVALID_TIME.
        when (val result = SDKInputValidator.all(
            SDKInputValidator.notBlank(serial, EKYCErrorResult.ESIGN_MISSING_SERIAL, EKYCErrorEvent.ESIGN_ERROR),
            SDKInputValidator.notBlank(message, EKYCErrorResult.ESIGN_MISSING_REQUEST_JSON, EKYCErrorEvent.ESIGN_ERROR),
            SDKInputValidator.positiveInt(quantity, EKYCErrorResult.ESIGN_INVALID_QUANTITY, EKYCErrorEvent.ESIGN_ERROR),
            SDKInputValidator.positiveInt(time, EKYCErrorResult.ESIGN_INVALID_TIME, EKYCErrorEvent.ESIGN_ERROR)
        )) {
            is ValidationResult.Error -> {
                // Logged under the function name, so the rejected field shows only in the result
                // message.
                SDKEventLogger.logValidationError("initAuthorize", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // quantity and time reach the implementation as given once they pass positiveInt; no other
        // range is enforced here.
        impl.initAuthorize(context, serial, quantity, time, message, callbackSuccess, callbackError)
    }
    
    /**
     * status defaults to empty and is not validated; only the paging values are checked.
     */
    fun listAuthorize(
        context: Context,
        pageNumber: Int = 1,
        pageSize: Int = 10,
        status: String = "",
        callbackSuccess: (List<ESignModels.AuthorizeInfo>) -> Unit = {},
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // Same shared ESIGN_INVALID_PAGE_PARAMS result as the other list calls, whichever paging
        // value fails.
        when (val result = SDKInputValidator.all(
            SDKInputValidator.positiveInt(pageNumber, EKYCErrorResult.ESIGN_INVALID_PAGE_PARAMS, EKYCErrorEvent.ESIGN_ERROR),
            SDKInputValidator.positiveInt(pageSize, EKYCErrorResult.ESIGN_INVALID_PAGE_PARAMS, EKYCErrorEvent.ESIGN_ERROR)
        )) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("listAuthorize", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // status is forwarded unchanged alongside the paging values.
        impl.listAuthorize(context, pageNumber, pageSize, status, callbackSuccess, callbackError)
    }
    
    /**
     * authId and authData are required parameters but are not validated; confirm defaults to true
     * as in confirmSign.
     */
    fun registerAuthorize(
        context: Context,
        authId: String,
        authData: String,
        authorizeRequestId: String,
        userPin: String,
        confirm: Boolean = true,
        callbackSuccess: (Int, String) -> Unit = { _, _ -> },
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // userPin is checked only with notBlank and ESIGN_MISSING_USER_PIN, not with the pinCode
        // validator used by registerDevice and confirmSign.
        when (val result = SDKInputValidator.all(
            SDKInputValidator.notBlank(authorizeRequestId, EKYCErrorResult.ESIGN_MISSING_REQUEST_ID, EKYCErrorEvent.ESIGN_ERROR),
            SDKInputValidator.notBlank(userPin, EKYCErrorResult.ESIGN_MISSING_USER_PIN, EKYCErrorEvent.ESIGN_ERROR)
        )) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("registerAuthorize", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // Reached only when both authorizeRequestId and userPin are non-blank.
        impl.registerAuthorize(context, authId, authData, authorizeRequestId, userPin, confirm, callbackSuccess, callbackError)
    }

    // ─── PDF Signing with Multiple Positions ─────────────────────────

    /**
     * Signs a PDF document with multiple visual signature positions described in [requestJson].
     */
    fun signPdfMultiplePositions(
        requestJson: String,
        callbackSuccess: (ESignModels.ESignPdfResult) -> Unit,
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
    ) {
        // Same non-blank rule and ESIGN_MISSING_REQUEST_JSON result as signPdf; the positions
        // inside requestJson are not checked at this layer.
        when (val result = SDKInputValidator.notBlank(requestJson, EKYCErrorResult.ESIGN_MISSING_REQUEST_JSON, EKYCErrorEvent.ESIGN_ERROR)) {
            is ValidationResult.Error -> {
                SDKEventLogger.logValidationError("signPdfMultiplePositions.requestJson", result.result.message)
                callbackError(result.event, result.result)
                return
            }
            is ValidationResult.Success -> {}
        }
        // Delegates with the same callback types as signPdf, so both PDF methods report results as
        // ESignPdfResult.
        impl.signPdfMultiplePositions(requestJson, callbackSuccess, callbackError)
    }

}
