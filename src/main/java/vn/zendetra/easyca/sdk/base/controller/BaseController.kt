package vn.zendetra.easyca.sdk.base.controller

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.base.utils.DateTimeUtil
import vn.zendetra.easyca.sdk.manager.CryptoManager
import vn.zendetra.easyca.sdk.manager.RepositoryManager
import vn.zendetra.easyca.sdk.module.common.exception.CommonError
import vn.zendetra.easyca.sdk.module.common.exception.CommonException
import vn.zendetra.easyca.sdk.module.device.exception.DeviceError
import vn.zendetra.easyca.sdk.module.device.exception.DeviceException
import vn.zendetra.easyca.sdk.module.session.exception.SessionError
import vn.zendetra.easyca.sdk.module.session.exception.SessionException

abstract class BaseController {

    /**
     * SimpleDateFormat keeps mutable state, so getNonce must not run concurrently on one
     * controller. The pattern gives 14 digits in the default time zone.
     */
    private val nonceDateFormat = SimpleDateFormat(DateTimeUtil.TIMESTAMP_PATTERN, Locale.getDefault())

    /**
     * Abstract method to retrieve the repository associated with the controller.
     *
     * @return The repository associated with the controller.
     */
    protected abstract fun getRepository(): BaseRepository

    /**
     * Generates and returns an encrypted nonce value.
     *
     * @return The encrypted nonce value.
     */
    protected fun getNonce(): String {
        // The plaintext is {"timestamp":"<14 digits>"}. Without a stored aesKey this throws
        // UNINITIALIZED_SDK and nothing is encrypted.
        return CryptoManager.encrypt(
            nonceDateFormat.format(Date()).let { """{"timestamp":"$it"}""" }, RepositoryManager.get(
                "aesKey"
            ) ?: throw CommonException(CommonError.UNINITIALIZED_SDK)
        )
    }

    /**
     * Generates a unique request ID using UUID.
     *
     * @return The generated request ID.
     */
    protected fun getRequestId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * check session
     */
    protected fun checkOpenSession() {
        // Only the presence of accessToken is checked, not whether it is still valid.
        if (!RepositoryManager.exist("accessToken")) {
            throw SessionException(SessionError.INVALID_SESSION)
        }
    }

    /**
     * check register
     */
    protected fun checkRegisterDevice() {
        // Registration proceeds only when no kakPrivate exists in secured storage. An existing key
        // throws.
        if (RepositoryManager.securedExist("kakPrivate")) {
            throw DeviceException(DeviceError.EXISTING_PRIVATE_KEY)
        }
    }

}
