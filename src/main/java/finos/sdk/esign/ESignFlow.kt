package finos.sdk.esign

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import finos.sdk.core.constant.SDKEnv
import finos.sdk.core.constant.SDKFinOS
import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.utils.EKLog
import org.json.JSONObject
import vn.zendetra.easyca.sdk.FinOSeSign
import vn.zendetra.easyca.sdk.esign.ESignModels

/**
 * Orchestrates the entire ESIGN flow end-to-end so the app embedding the SDK
 * never has to deal with intermediate steps.
 *
 * Full flow:
 * ```
 * initializeESign → getSdkToken → openSessionId
 *   → [deviceState != NORMAL && pinCode + recoverCode không rỗng → registerDevice → listCerts]
 *   → [trường hợp khác → listCerts (chỉ tải certs khi deviceState == NORMAL)]
 *   → [verifyCert (khi có serial)]
 *   → [signPdf (khi có pdfBase64) → poll listSignRequest → confirmSign]
 * ```
 *
 * ### Lưu ý builder
 * - [Builder.setPinCode] + [Builder.setRecoverCode] cần có nếu device state không phải NORMAL.
 *   Thiếu một trong hai → không register, flow kết thúc sau bước listCerts.
 * - [Builder.setPdfBase64] null / rỗng → flow kết thúc sau listCerts / verifyCert, không gọi signPdf.
 */
class ESignFlow private constructor(
    private val finosToken: String,
    private val identity: String,
    private val userName: String,
    private val deviceId: String,
    private val environment: SDKEnv,
    private val pinCode: String?,
    private val recoverCode: String?,
    private val pdfBase64: String?,
    private val documentName: String,
    private val signPositions: List<SignPosition>,
    private val signatureTemplateId: Int?,
    private val imageSignature: String?,
    private val urlCallback: String,
    private val maxPollAttempts: Int,
    private val pollDelayMs: Long
) {
    /**
     * Set to `true` to stop polling loops started by [pollAndConfirmSign].
     * Reset automatically by each [start] call.
     */
    @Volatile private var isCancelled = false

    /** Tracks the in-flight [Handler] used by [pollAndConfirmSign] so it can be cancelled. */
    private var pollingHandler: Handler? = null

    /**
     * Names are kept under code shrinking and logged through step.name. Errors carry the step that
     * failed, and COMPLETED is the only terminal success.
     */
    @Keep
    enum class Step {
        INITIALIZED,
        SESSION_OPENED,
        DEVICE_REGISTERED,
        CERTS_LOADED,
        CERT_VERIFIED,
        SIGN_REQUESTED,
        SIGN_CONFIRMED,
        COMPLETED
    }

    @Keep
    data class StepResult(
        val step: Step,
        val deviceState: String? = null,
        val certs: List<ESignModels.CertInfo>? = null,
        val elapsedMs: Long = 0L
    )

    fun start(
        activity: Context,
        callbackSuccess: (Step, StepResult) -> Unit,
        callbackError: (Step, EKYCErrorResult) -> Unit
    ) {
        /**
         * Clear state from an earlier run so a previous cancelPolling does not stop this one, and
         * drop any retry it still had pending.
         */
        isCancelled = false
        pollingHandler?.removeCallbacksAndMessages(null)
        pollingHandler = null
        // Uses the environment configured on the builder.
        SDKFinOS.setEnv(environment)

        /**
         * Wall-clock start time. Every elapsedMs and log line measures from here, including
         * initializeESign.
         */
        val flowStartMs = System.currentTimeMillis()

        // Attaches the elapsed time to the result, dispatches it, then logs the step.
        val flowCallbackSuccess: (Step, StepResult) -> Unit = {
                step, result ->
            val sr = result.copy(elapsedMs = System.currentTimeMillis() - flowStartMs)
            callbackSuccess(step, sr)
            EKLog.d(LOG_TAG, "[ESignFlow] step=${step.name} elapsed=${formatElapsed(flowStartMs)}")
        }

        // Logs elapsed time + error code before dispatching the error.
        val flowCallbackError: (Step, EKYCErrorResult) -> Unit = { step, error ->
            EKLog.e(LOG_TAG, "[ESignFlow] FAILED step=${step.name} elapsed=${formatElapsed(flowStartMs)} code=${error.code}")
            callbackError(step, error)
        }

        val signModeLog = if (signPositions.size > 1) "multiplePositions(${signPositions.size})" else "singlePosition"
        EKLog.d(LOG_TAG, "[ESignFlow] \u25b6 start signMode=$signModeLog pdfProvided=${!pdfBase64.isNullOrEmpty()}")
        /**
         * Each success callback fires before the next step starts, so steps arrive in the order of
         * Step. Steps that do not apply are skipped, not reported.
         */
        FinOSeSign.initializeESign(
            context = activity,
            finosToken = finosToken,
            callbackSuccess = { _, _ ->
                flowCallbackSuccess(Step.INITIALIZED, StepResult(step = Step.INITIALIZED))
                stepGetTokenAndOpenSession(activity, flowCallbackSuccess, flowCallbackError)
            },
            callbackError = { _, error -> flowCallbackError(Step.INITIALIZED, error) }
        )
    }

    private fun stepGetTokenAndOpenSession(
        context: Context,
        callbackSuccess: (Step, StepResult) -> Unit,
        callbackError: (Step, EKYCErrorResult) -> Unit
    ) {
        // An empty userName falls back to the identity, for example "" with identity X is sent as
        // X.
        val kycName = userName.ifEmpty { identity } // userName rỗng → dùng identity

        // Failures of getSdkToken are reported under SESSION_OPENED, since there is no separate
        // step for them.
        FinOSeSign.getSdkToken(
            cccd = identity,
            name = kycName,
            deviceId = deviceId,
            callbackSuccess = { token ->
                // openSessionId NGAY SAU getSdkToken — không chờ gì thêm
                FinOSeSign.openSessionId(
                    context = context,
                    accessToken = token,
                    username = identity,
                    callbackSuccess = { res ->
                        val ds = res.deviceState
                        callbackSuccess(Step.SESSION_OPENED, StepResult(step = Step.SESSION_OPENED, deviceState = ds))

                        // NOT NORMAL + đủ pinCode & recoverCode → registerDevice.
                        // Mọi case khác (NORMAL, hoặc thiếu pin/recover) → listCerts luôn.
                        val hasPinAndRecover = pinCode?.isNotEmpty() == true && recoverCode?.isNotEmpty() == true
                        if (ds != DEVICE_STATE_NORMAL && hasPinAndRecover) {
                            // Only a non-NORMAL device that has both codes gets registered.
                            stepRegisterDevice(context, ds, callbackSuccess, callbackError)
                        } else {
                            // A NORMAL device lists certs. A non-NORMAL device without both codes
                            // ends in stepListCerts with COMPLETED and no certs.
                            stepListCerts(context, ds, callbackSuccess, callbackError)
                        }
                    },
                    callbackError = { _, error -> callbackError(Step.SESSION_OPENED, error) }
                )
            },
            callbackError = { _, error -> callbackError(Step.SESSION_OPENED, error) }
        )
    }

    private fun stepRegisterDevice(
        context: Context,
        deviceState: String?,
        callbackSuccess: (Step, StepResult) -> Unit,
        callbackError: (Step, EKYCErrorResult) -> Unit
    ) {
        FinOSeSign.registerDevice(
            context = context,
            recoverCode = recoverCode!!,
            pinCode = pinCode!!,
            callbackSuccess = { _, _ ->
                callbackSuccess(Step.DEVICE_REGISTERED, StepResult(step = Step.DEVICE_REGISTERED, deviceState = deviceState))
                // Sau registerDevice → list certs ngay với state NORMAL
                stepListCerts(context, DEVICE_STATE_NORMAL, callbackSuccess, callbackError)
            },
            callbackError = { _, error -> callbackError(Step.DEVICE_REGISTERED, error) }
        )
    }

    private fun stepListCerts(
        context: Context,
        deviceState: String?,
        callbackSuccess: (Step, StepResult) -> Unit,
        callbackError: (Step, EKYCErrorResult) -> Unit
    ) {
        // A null or non-NORMAL state completes successfully without certs, and no error is raised.
        if (deviceState != DEVICE_STATE_NORMAL) {
            // Chưa NORMAL → flow kết thúc, không có certs
            callbackSuccess(Step.COMPLETED, StepResult(step = Step.COMPLETED, deviceState = deviceState))
            return
        }
        FinOSeSign.listCerts(
            context = context,
            callbackSuccess = { certs ->
                callbackSuccess(Step.CERTS_LOADED, StepResult(step = Step.CERTS_LOADED, deviceState = deviceState, certs = certs))
                // Tự động chọn cert đầu tiên theo thứ tự trả về
                val defaultSerial = certs.firstOrNull()?.serial ?: ""
                stepVerifyCert(context, defaultSerial, deviceState, certs, callbackSuccess, callbackError)
            },
            callbackError = { _, error -> callbackError(Step.CERTS_LOADED, error) }
        )
    }

    private fun stepVerifyCert(
        context: Context,
        serial: String,
        deviceState: String?,
        certs: List<ESignModels.CertInfo>,
        callbackSuccess: (Step, StepResult) -> Unit,
        callbackError: (Step, EKYCErrorResult) -> Unit
    ) {
        // Không có serial → bỏ qua verifyCert, chuyển sang signPdf.
        if (serial.isEmpty()) {
            // signPdf is reached with an empty serial here.
            stepSignPdf(context, serial, deviceState, certs, callbackSuccess, callbackError)
            return
        }
        FinOSeSign.verifyCert(
            context = context,
            serial = serial,
            callbackSuccess = { _, _ ->
                callbackSuccess(Step.CERT_VERIFIED, StepResult(step = Step.CERT_VERIFIED, deviceState = deviceState, certs = certs))
                stepSignPdf(context, serial, deviceState, certs, callbackSuccess, callbackError)
            },
            callbackError = { _, error -> callbackError(Step.CERT_VERIFIED, error) }
        )
    }

    /**
     * Builds the signing JSON for either singlePosition or multiplePositions style, then sends it.
     *
     * - Single position (1 entry): `signingRequestContents` uses top-level `location`/`extraInfo`.
     * - Multiple positions (≥2): `signingRequestContents` uses a `signPositions` array.
     *
     * Output is forwarded to [FinOSeSign.signPdf] or [FinOSeSign.signPdfMultiplePositions].
     */
    private fun stepSignPdf(
        context: Context,
        serial: String,
        deviceState: String?,
        certs: List<ESignModels.CertInfo>,
        callbackSuccess: (Step, StepResult) -> Unit,
        callbackError: (Step, EKYCErrorResult) -> Unit
    ) {
        // Without a PDF the flow reports success after certs are loaded or verified.
        if (pdfBase64.isNullOrEmpty()) {
            callbackSuccess(Step.COMPLETED, StepResult(step = Step.COMPLETED, deviceState = deviceState, certs = certs))
            return
        }
        // Each optional block starts with its own comma so it can follow the last field directly.
        // For example, id 3 gives `, "signatureTemplateId": 3`, and null gives an empty string.
        val templateBlock = signatureTemplateId?.let { ", \"signatureTemplateId\": $it" } ?: ""
        val imageSignatureBlock = imageSignature?.let { ", \"imageSignature\": ${JSONObject.quote(it)}" } ?: ""
        // identity, serial, urlCallback, documentName and imageSignature are quoted and escaped by
        // JSONObject.quote. pdfBase64 is placed between quotes as it is, since base64 holds no
        // quote or backslash.
        val tokenInfo = """{"username": ${JSONObject.quote(identity)}, "serial": ${JSONObject.quote(serial)}}"""
        // This fragment has no braces because it is spliced in as the last members of the outer
        // object.
        val optionalAndUrlCallback = """"optional": {"hashAlgorithm": "SHA256"}, "urlCallback": ${JSONObject.quote(urlCallback)}"""

        // signPositions is never empty (build adds a default box), so one entry means the
        // single-position form and two or more means the array form.
        val json = if (signPositions.size > 1) {
            // multiplePositions payload — signPositions[] array inside signingRequestContents
            val signPositionsJson = signPositions.joinToString(",\n") { pos ->
                """{"location": {"visibleX": ${pos.visibleX}, "visibleY": ${pos.visibleY}, "visibleWidth": ${pos.visibleWidth}, "visibleHeight": ${pos.visibleHeight}}, "extraInfo": {"pageNum": ${pos.pageNum}}}"""
            }
            """
                {
                    "signingRequestContents": [{
                        "data": "$pdfBase64",
                        "documentName": ${JSONObject.quote(documentName)},
                        "signPositions": [$signPositionsJson]$templateBlock$imageSignatureBlock
                    }],
                    "tokenInfo": $tokenInfo,
                    $optionalAndUrlCallback
                }
            """.trimIndent()
        } else {
            // singlePosition payload — top-level location/extraInfo inside signingRequestContents
            val pos = signPositions.first()
            """
                {
                    "signingRequestContents": [{
                        "data": "$pdfBase64",
                        "documentName": ${JSONObject.quote(documentName)},
                        "location": {"visibleX": ${pos.visibleX}, "visibleY": ${pos.visibleY}, "visibleWidth": ${pos.visibleWidth}, "visibleHeight": ${pos.visibleHeight}},
                        "extraInfo": {"pageNum": ${pos.pageNum}}$templateBlock$imageSignatureBlock
                    }],
                    "tokenInfo": $tokenInfo,
                    $optionalAndUrlCallback
                }
            """.trimIndent()
        }

        // SIGN_REQUESTED is reported before polling begins. Confirmation arrives later through
        // pollAndConfirmSign.
        val signCallbackSuccess: (ESignModels.ESignPdfResult) -> Unit = { _ ->
            callbackSuccess(Step.SIGN_REQUESTED, StepResult(step = Step.SIGN_REQUESTED, deviceState = deviceState, certs = certs))
            pollAndConfirmSign(context, deviceState, certs, callbackSuccess = callbackSuccess, callbackError = callbackError)
        }
        val signCallbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, error ->
            callbackError(Step.SIGN_REQUESTED, error)
        }

        // Uses the same size test as the payload above, so each endpoint receives the JSON shape
        // it expects.
        if (signPositions.size > 1) {
            FinOSeSign.signPdfMultiplePositions(
                requestJson = json,
                callbackSuccess = signCallbackSuccess,
                callbackError = signCallbackError
            )
        } else {
            FinOSeSign.signPdf(
                requestJson = json,
                callbackSuccess = signCallbackSuccess,
                callbackError = signCallbackError
            )
        }
    }

    /**
     * Polls [FinOSeSign.listSignRequest] every [pollDelayMs] ms (up to [maxPollAttempts] attempts)
     * until a sign request is available, then confirms it. A failed poll is retried after the same delay.
     *
     * Polling is tracked via [pollingHandler] so [cancelPolling] can stop it at any time.
     * [isCancelled] is also checked before each attempt to exit immediately when flagged.
     */
    private fun pollAndConfirmSign(
        context: Context,
        deviceState: String?,
        certs: List<ESignModels.CertInfo>,
        attempt: Int = 1,
        callbackSuccess: (Step, StepResult) -> Unit,
        callbackError: (Step, EKYCErrorResult) -> Unit
    ) {
        // A cancelled flow returns without calling either callback, so after cancelPolling the
        // caller gets no COMPLETED or error event.
        if (isCancelled) return

        // attempt starts at 1, so with the defaults (5 attempts, 3000 ms) listSignRequest is
        // called at most 5 times with 4 delays between them, about 12 s of waiting before this
        // error. A maxPollAttempts of 0 or less fails here without polling at all.
        if (attempt > maxPollAttempts) {
            pollingHandler = null
            // Empty lists and failed polls both end here with the same generic code; the error
            // from the last listSignRequest call is not passed on.
            callbackError(Step.SIGN_CONFIRMED, EKYCErrorResult.ESIGN_ERROR_UNKNOWN)
            return
        }

        // Retries are posted to the main looper, so they run on the main thread whichever thread
        // delivered the poll result. pollingHandler is reassigned on every attempt so
        // cancelPolling always reaches the handler holding the pending retry. A result whose
        // handler is no longer the current one belongs to a cancelled or restarted run and is
        // dropped.
        val handler = Handler(Looper.getMainLooper())
        pollingHandler = handler

        FinOSeSign.listSignRequest(
            context = context,
            callbackSuccess = { requests ->
                if (isCancelled || pollingHandler !== handler) return@listSignRequest
                val firstReq = requests.firstOrNull()
                if (firstReq != null) {
                    // Polling ends once a request exists. stepConfirmSign does not check
                    // isCancelled, so cancelling after this point does not stop the confirmation.
                    pollingHandler = null
                    stepConfirmSign(context, firstReq, deviceState, certs, callbackSuccess, callbackError)
                } else {
                    // No sign request yet — retry after delay
                    handler.postDelayed({
                        // The flag is checked again when the delayed retry fires, not only when it
                        // is posted.
                        if (!isCancelled) pollAndConfirmSign(context, deviceState, certs, attempt + 1, callbackSuccess, callbackError)
                    }, pollDelayMs)
                }
            },
            callbackError = { _, _ ->
                // listSignRequest failed — retry after delay
                if (!isCancelled && pollingHandler === handler) {
                    // A failed poll counts as an attempt, exactly like an empty result.
                    handler.postDelayed({
                        if (!isCancelled) pollAndConfirmSign(context, deviceState, certs, attempt + 1, callbackSuccess, callbackError)
                    }, pollDelayMs)
                }
            }
        )
    }

    /** Confirms a signing request with the user's PIN + auth data, then signals completion. */
    private fun stepConfirmSign(
        context: Context,
        req: ESignModels.SignRequestInfo,
        deviceState: String?,
        certs: List<ESignModels.CertInfo>,
        callbackSuccess: (Step, StepResult) -> Unit,
        callbackError: (Step, EKYCErrorResult) -> Unit
    ) {
        // A null pinCode, authId or authData is sent as an empty string. On success,
        // SIGN_CONFIRMED is followed immediately by COMPLETED.
        FinOSeSign.confirmSign(
            context = context,
            signRequestId = req.requestId,
            pinCode = pinCode ?: "",
            authId = req.authId ?: "",
            authData = req.authData ?: "",
            callbackSuccess = { _, _ ->
                callbackSuccess(Step.SIGN_CONFIRMED, StepResult(step = Step.SIGN_CONFIRMED, deviceState = deviceState, certs = certs))
                callbackSuccess(Step.COMPLETED, StepResult(step = Step.COMPLETED, deviceState = deviceState, certs = certs))
            },
            callbackError = { _, error -> callbackError(Step.SIGN_CONFIRMED, error) }
        )
    }

    /** Cancels any active polling loop. */
    fun cancelPolling() {
        // Sets the flag first so a retry already running or a poll result still in flight returns
        // without acting.
        isCancelled = true
        pollingHandler?.removeCallbacksAndMessages(null)
        pollingHandler = null
    }

    @Keep
    class Builder {
        private var finosToken: String = ""
        private var identity: String = ""
        private var userName: String = ""
        private var deviceId: String = ""
        /**
         * The environment is read when the Builder is created, not at build. start then applies it
         * globally through SDKFinOS.setEnv.
         */
        private var environment: SDKEnv = SDKFinOS.getSdkEnv()
        private var pinCode: String? = null
        private var recoverCode: String? = null
        private var pdfBase64: String? = null
        private var documentName: String = "document.pdf"
        private val signPositions: MutableList<SignPosition> = mutableListOf()
        private var signatureTemplateId: Int? = null
        private var imageSignature: String? = null
        private var urlCallback: String = ""
        /**
         * Defaults give 5 polls spaced 3000 ms apart.
         */
        private var maxPollAttempts: Int = 5
        private var pollDelayMs: Long = 3000L

        /** Required: finOS access key provisioned for your app. */
        fun setFinosToken(token: String) = apply { this.finosToken = token }

        /** Required: user's CCCD/CMND. */
        fun setIdentity(cccd: String) = apply { this.identity = cccd }

        /** Optional: display name; falls back to the identity when empty. */
        fun setUserName(name: String) = apply { this.userName = name }

        /** Required: device identifier. */
        fun setDeviceId(id: String) = apply { this.deviceId = id }

        /** Optional: defaults to [SDKFinOS.getSdkEnv]. */
        fun setEnvironment(env: SDKEnv) = apply { this.environment = env }

        /**
         * @deprecated Use [setEnvironment] to preserve STAG/UAT selection.
         */
        @Deprecated("Use setEnvironment(SDKEnv) so STAG and UAT are preserved")
        fun setIsProd(prod: Boolean) = apply {
            // false always maps to TEST, so STAG and UAT cannot be chosen this way.
            this.environment = if (prod) SDKEnv.PROD else SDKEnv.TEST
        }

        /** Optional — used in registerDevice and confirmSign steps. */
        fun setPinCode(pin: String) = apply { this.pinCode = pin }

        /** Optional — used in registerDevice step. */
        fun setRecoverCode(code: String) = apply { this.recoverCode = code }

        /** Optional — base64 of the PDF to sign. If null or empty, no signing is done. */
        fun setPdfBase64(data: String) = apply { this.pdfBase64 = data }

        /** Optional document name (default "document.pdf"). */
        fun setDocumentName(name: String) = apply { this.documentName = name }

        /**
         * Appends a sign position (singlePosition maps to first entry; multiplePositions needs ≥2).
         *
         * @param visibleX X coordinate on the page
         * @param visibleY Y coordinate on the page
         * @param visibleWidth width of the signature area
         * @param visibleHeight height of the signature area
         * @param pageNum page number (default 1)
         */
        fun addSignPosition(
            visibleX: Int,
            visibleY: Int,
            visibleWidth: Int,
            visibleHeight: Int,
            pageNum: Int = 1
        ) = apply {
            signPositions.add(SignPosition(visibleX, visibleY, visibleWidth, visibleHeight, pageNum))
        }

        /** Replaces all previously added sign positions. */
        fun setSignPositions(positions: List<SignPosition>) = apply {
            this.signPositions.clear()
            this.signPositions.addAll(positions)
        }

        /** Optional signature template ID. */
        fun setSignatureTemplateId(id: Int) = apply { this.signatureTemplateId = id }

        /** Optional Base64 PNG image to use as the visual signature. */
        fun setImageSignature(base64: String) = apply { this.imageSignature = base64 }

        /** Callback URL sent with the sign request. */
        fun setUrlCallback(url: String) = apply { this.urlCallback = url }

        /** How many times to poll listSignRequest before giving up (default 5). */
        fun setMaxPollAttempts(max: Int) = apply { this.maxPollAttempts = max }

        /** Milliseconds to wait between poll attempts (default 3000 ms). */
        fun setPollDelayMs(ms: Long) = apply { this.pollDelayMs = ms }

        /**
         * Returns the [ESignFlow] instance.
         * If no positions were added, a default signature box on page 1 is used.
         */
        fun build(): ESignFlow {
            // toList copies the positions, so later calls on this Builder do not change a flow
            // that was already built. With no positions, a 150×50 box at (100, 100) on page 1 is
            // used.
            return ESignFlow(
                finosToken = finosToken,
                identity = identity,
                userName = userName,
                deviceId = deviceId,
                environment = environment,
                pinCode = pinCode,
                recoverCode = recoverCode,
                pdfBase64 = pdfBase64,
                documentName = documentName,
                signPositions = if (signPositions.isEmpty()) listOf(SignPosition(100, 100, 150, 50, 1)) else signPositions.toList(),
                signatureTemplateId = signatureTemplateId,
                imageSignature = imageSignature,
                urlCallback = urlCallback,
                maxPollAttempts = maxPollAttempts,
                pollDelayMs = pollDelayMs
            )
        }
    }

    @Keep
    data class SignPosition(
        val visibleX: Int,
        val visibleY: Int,
        val visibleWidth: Int,
        val visibleHeight: Int,
        val pageNum: Int = 1
    )

    companion object {
        private const val LOG_TAG = "ESignFlow"
        /**
         * Compared by string equality, so a null state never counts as NORMAL.
         */
        const val DEVICE_STATE_NORMAL = "NORMAL"

        /**
         * Formats the [System.currentTimeMillis] delta from [startMs] as "Xs" with 2 decimal places.
         */
        private fun formatElapsed(startMs: Long): String {
            // For example, 1234 ms is formatted as "1.23s". String.format uses the default locale,
            // so the decimal separator can be a comma.
            val ms = System.currentTimeMillis() - startMs
            return String.format("%.2fs", ms / 1000.0)
        }
    }
}
