/*
 * Implements the SDK's public interface by forwarding each suspend call to one of six controllers
 * and turning failures into ordinary responses. Construction first initializes five managers with
 * the given context. Each controller is then created lazily, on the first call that needs it.
 * Every wrapper catches only BaseException and builds a failure response from its error code and
 * message. Payload fields in that response get empty or null defaults, so callers check the code
 * instead of catching exceptions.
 */
package vn.zendetra.easyca.sdk

import android.content.Context

import androidx.annotation.VisibleForTesting

import vn.zendetra.easyca.sdk.base.exception.BaseException
import vn.zendetra.easyca.sdk.manager.AppManager
import vn.zendetra.easyca.sdk.manager.DeviceManager
import vn.zendetra.easyca.sdk.manager.LoggerManager
import vn.zendetra.easyca.sdk.manager.RepositoryManager
import vn.zendetra.easyca.sdk.manager.ResourceManager
import vn.zendetra.easyca.sdk.module.auth.controller.AuthController
import vn.zendetra.easyca.sdk.module.auth.model.AuthorizeSdk
import vn.zendetra.easyca.sdk.module.auth.model.InitAuthorizeSdk
import vn.zendetra.easyca.sdk.module.auth.model.ListAuthorizeSdk
import vn.zendetra.easyca.sdk.module.certs.controller.CertsController
import vn.zendetra.easyca.sdk.module.certs.model.ListCertsSdk
import vn.zendetra.easyca.sdk.module.certs.model.VerifyCertSdk
import vn.zendetra.easyca.sdk.module.common.controller.CommonController
import vn.zendetra.easyca.sdk.module.common.model.InitializeSdk
import vn.zendetra.easyca.sdk.module.device.controller.DeviceController
import vn.zendetra.easyca.sdk.module.device.model.RegisterDeviceSdk
import vn.zendetra.easyca.sdk.module.session.controller.SessionController
import vn.zendetra.easyca.sdk.module.session.model.OpenSessionSdk
import vn.zendetra.easyca.sdk.module.sign.controller.SignController
import vn.zendetra.easyca.sdk.module.sign.model.ConfirmSignSdk
import vn.zendetra.easyca.sdk.module.sign.model.ListSignSdk

class EasyCAImpl(
    context: Context
) : EasyCA {

    /**
     * Runs on every construction, so building a second instance calls all five init methods again;
     * what a repeated init does depends on the managers themselves.
     */
    init {
        ResourceManager.init(context)
        RepositoryManager.init(context)
        AppManager.init(context)
        DeviceManager.init()
        LoggerManager.init(context)
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls get a single shared
     * controller. Creation always happens after the init block has finished, because no call can
     * reach the instance before construction completes.
     */
    private val commonController by lazy { CommonController() }
    private val sessionController by lazy { SessionController() }
    private val deviceController by lazy { DeviceController() }
    private val certsController by lazy { CertsController() }
    private val signController by lazy { SignController() }
    private val authController by lazy { AuthController() }

    override suspend fun initialize(request: InitializeSdk.Request): InitializeSdk.Response {
        return try {
            commonController.initialize(request)
        } catch (e: BaseException) {
            // Only BaseException is turned into a response; any other exception, including
            // coroutine cancellation, still propagates to the caller.
            InitializeSdk.Response(e.error.errorCode, e.error.errorMessage)
        }
    }

    override suspend fun registerAuthorize(request: AuthorizeSdk.Request): AuthorizeSdk.Response {
        return try {
            // Registration, init and listing of authorizations all share the single authController
            // instance.
            authController.registerAuthorize(request)
        } catch (e: BaseException) {
            AuthorizeSdk.Response(e.error.errorCode, e.error.errorMessage)
        }
    }

    override suspend fun initAuthorize(request: InitAuthorizeSdk.Request): InitAuthorizeSdk.Response {
        return try {
            authController.initAuthorize(request)
        } catch (e: BaseException) {
            // On failure the third field, the payload, is null, so callers must check the error
            // code before reading it.
            InitAuthorizeSdk.Response(e.error.errorCode, e.error.errorMessage, null)
        }
    }

    override suspend fun listAuthorize(request: ListAuthorizeSdk.Request): ListAuthorizeSdk.Response {
        return try {
            authController.listAuthorize(request)
        } catch (e: BaseException) {
            // A failed listing returns an empty list instead of null, so callers can iterate
            // without a null check.
            ListAuthorizeSdk.Response(e.error.errorCode, e.error.errorMessage, listOf())
        }
    }

    override suspend fun openSession(request: OpenSessionSdk.Request): OpenSessionSdk.Response {
        return try {
            sessionController.openSession(request)
        } catch (e: BaseException) {
            // Four empty strings fill the session fields of the failure response; a non-empty
            // value only ever comes from a controller result.
            OpenSessionSdk.Response(e.error.errorCode, e.error.errorMessage, "", "", "", "")
        }
    }

    override suspend fun openSessionId(request: OpenSessionSdk.Id.Request): OpenSessionSdk.Id.Response {
        return try {
            sessionController.openSessionId(request)
        } catch (e: BaseException) {
            // As with initAuthorize, the payload is null on failure.
            OpenSessionSdk.Id.Response(e.error.errorCode, e.error.errorMessage, null)
        }
    }

    override suspend fun registerDevice(request: RegisterDeviceSdk.Request): RegisterDeviceSdk.Response {
        return try {
            deviceController.registerDevice(request)
        } catch (e: BaseException) {
            RegisterDeviceSdk.Response(e.error.errorCode, e.error.errorMessage)
        }
    }

    override suspend fun listSign(request: ListSignSdk.Request): ListSignSdk.Response {
        return try {
            signController.listSign(request)
        } catch (e: BaseException) {
            // Same empty-list fallback as the other listing calls.
            ListSignSdk.Response(e.error.errorCode, e.error.errorMessage, listOf())
        }
    }

    override suspend fun confirmSign(request: ConfirmSignSdk.Request): ConfirmSignSdk.Response {
        return try {
            signController.confirmSign(request)
        } catch (e: BaseException) {
            ConfirmSignSdk.Response(e.error.errorCode, e.error.errorMessage)
        }
    }

    override suspend fun listCerts(request: ListCertsSdk.Request): ListCertsSdk.Response {
        return try {
            certsController.listCerts(request)
        } catch (e: BaseException) {
            ListCertsSdk.Response(e.error.errorCode, e.error.errorMessage, listOf())
        }
    }

    override suspend fun verifyCert(request: VerifyCertSdk.Request): VerifyCertSdk.Response {
        return try {
            certsController.verifyCert(request)
        } catch (e: BaseException) {
            VerifyCertSdk.Response(e.error.errorCode, e.error.errorMessage)
        }
    }

    /**
     * Marked for test use only; it just runs the interface's default clean implementation.
     */
    @VisibleForTesting
    override fun clean() {
        super.clean()
    }
}
