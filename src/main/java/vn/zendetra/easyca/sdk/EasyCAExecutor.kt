/*
 * Runs each eSign operation on one lazily built FinOSeSignImpl, always through execute, which logs
 * the operation name under the stored logTag and then runs the call. Every call gets the stored
 * ctx. getInstance is synchronized and builds an executor only while none is held, so the first
 * context and logTag win for the whole process. Each method returns Unit and passes its
 * callbackSuccess and callbackError on, so callers get results only through those callbacks. Some
 * operations go through top-level helpers that take impl as an argument; others call impl members
 * directly.
 */
package vn.zendetra.easyca.sdk

import android.content.Context

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.utils.EKLog

import vn.zendetra.easyca.sdk.esign.ESignModels
import vn.zendetra.easyca.sdk.initialize as initializeHelper

/**
 * Runs FinOSeSignImpl's EasyCA calls through their helpers. One instance serves the process; it
 * keeps the first context and logTag it is given, like EasyCA.getInstance.
 */
internal class EasyCAExecutor private constructor(
    private val ctx: Context,
    private val logTag: String
) {
    /**
     * Built on first use and then shared by every call on this instance.
     */
    private val impl by lazy { FinOSeSignImpl() }

    companion object {
        /**
         * Tests in ESignTestBase set this field back to null by reflection before each test, so
         * the next getInstance builds a new executor with that test's context.
         */
        @Volatile
        private var instance: EasyCAExecutor? = null

        @Synchronized
        fun getInstance(context: Context, logTag: String): EasyCAExecutor {
            // Example: getInstance(appA, "tagA") builds the executor; a later getInstance(appB,
            // "tagB") returns that same executor, which still uses appA and "tagA".
            return instance ?: EasyCAExecutor(context, logTag).also { instance = it }
        }
    }

    /**
     * The log line is written before block runs, and nothing here catches, so an exception from
     * block goes straight to the caller of the execute method.
     */
    private suspend fun execute(name: String, block: suspend () -> Unit) {
        EKLog.d(logTag, "execute $name")
        block()
    }

    /**
     * initializeHelper is this package's top-level initialize, imported under another name and
     * called on impl.
     */
    suspend fun executeInitialize(licenseCode: String, callbackSuccess: (Int, String) -> Unit, callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit) =
        execute("initialize") { impl.initializeHelper(ctx, licenseCode, callbackSuccess, callbackError) }

    suspend fun executeOpenSessionId(username: String, accessToken: String, rememberMe: Boolean, callbackSuccess: (ESignModels.ESignOpenSessionResult) -> Unit, callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit) =
        execute("openSessionId") { openSessionId(impl, ctx, username, accessToken, rememberMe, callbackSuccess, callbackError) }

    suspend fun executeRegisterDevice(fcmToken: String, pinCode: String, recoverCode: String, callbackSuccess: (Int, String) -> Unit, callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit) =
        execute("registerDevice") { impl.registerDevice(fcmToken, pinCode, recoverCode, ctx, callbackSuccess, callbackError) }

    suspend fun executeListCerts(pageSize: Int, pageNumber: Int, callbackSuccess: (List<ESignModels.CertInfo>) -> Unit, callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit) =
        execute("listCerts") { listCerts(impl, ctx, pageSize, pageNumber, callbackSuccess, callbackError) }

    suspend fun executeVerifyCert(serial: String, callbackSuccess: (Int, String) -> Unit, callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit) =
        execute("verifyCert") { verifyCertCoroutine(ctx, serial, callbackSuccess, callbackError, impl) }

    suspend fun executeListSignRequest(pageSize: Int, pageNumber: Int, callbackSuccess: (List<ESignModels.SignRequestInfo>) -> Unit, callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit) =
        execute("listSignRequest") { listSignRequest(impl, ctx, pageSize, pageNumber, callbackSuccess, callbackError) }

    /**
     * impl.confirmSign takes its arguments in a different order (ctx, pinCode, authId, authData,
     * confirm, signRequestId), so changing either signature means remapping this call by hand.
     */
    suspend fun executeConfirmSign(authId: String, authData: String, signRequestId: String, pinCode: String, confirm: Boolean, callbackSuccess: (Int, String) -> Unit, callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit) =
        execute("confirmSign") { impl.confirmSign(ctx, pinCode, authId, authData, confirm, signRequestId, callbackSuccess, callbackError) }

    /**
     * ctx goes after the authorization fields here, unlike the helper calls, which take it near
     * the front.
     */
    suspend fun executeInitAuthorize(serial: String, quantity: Int, time: Int, message: String, callbackSuccess: (Int, String) -> Unit, callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit) =
        execute("initAuthorize") { impl.initAuthorize(serial, quantity, time, message, ctx, callbackSuccess, callbackError) }

    /**
     * status is passed on unchanged; this layer does not check or default it.
     */
    suspend fun executeListAuthorize(pageSize: Int, pageNumber: Int, status: String, callbackSuccess: (List<ESignModels.AuthorizeInfo>) -> Unit, callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit) =
        execute("listAuthorize") { listAuthorize(impl, ctx, pageSize, pageNumber, status, callbackSuccess, callbackError) }

    /**
     * Same reordering as confirmSign: userPin and confirm come before ctx, and the callbacks come
     * last.
     */
    suspend fun executeRegisterAuthorize(authId: String, authData: String, authorizeRequestId: String, userPin: String, confirm: Boolean, callbackSuccess: (Int, String) -> Unit, callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit) =
        execute("registerAuthorize") { impl.registerAuthorize(authId, authData, authorizeRequestId, userPin, confirm, ctx, callbackSuccess, callbackError) }
}
