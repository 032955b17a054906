/*
 * Defines the fixed set of device errors, each pairing a numeric code with a string resource id
 * that is passed to BaseError.
 */
package vn.zendetra.easyca.sdk.module.device.exception

import vn.zendetra.easyca.sdk.R
import vn.zendetra.easyca.sdk.base.exception.BaseError

/**
 * The private constructor limits instances to the five companion values, so callers can only use
 * these constants.
 */
internal class DeviceError private constructor(codeId: Int, messageId: Int) : BaseError(codeId, messageId) {

    companion object {

        val INVALID_PIN = DeviceError(441, R.string.invalid_pin)

        val INITIALIZED_DEVICE = DeviceError(443, R.string.initialized_device)

        val EXISTING_PRIVATE_KEY = DeviceError(442, R.string.existing_private_key)

        val UNINITIALIZED_DEVICE = DeviceError(101, R.string.uninitialized_device)

        val INVALID_RECOVERY_CODE = DeviceError(107, R.string.invalid_recovery_code)

    }

}
