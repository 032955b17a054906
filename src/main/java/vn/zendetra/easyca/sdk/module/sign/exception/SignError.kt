/*
 * Defines the closed set of signing errors, each pairing a numeric code with a string resource
 * handed to BaseError.
 */
package vn.zendetra.easyca.sdk.module.sign.exception

import vn.zendetra.easyca.sdk.R
import vn.zendetra.easyca.sdk.base.exception.BaseError

/**
 * The private constructor means the companion constants are the only instances, so errors can be
 * compared by reference.
 */
class SignError private constructor(codeId: Int, messageId: Int) : BaseError(codeId, messageId) {

    companion object {
        /**
         * Codes here are listed out of numeric order, and 101–102 sit apart from the 461–464
         * group.
         */
        val INVALID_PIN = SignError(102, R.string.invalid_pin)
        val UNINITIALIZED_DEVICE = SignError(101, R.string.uninitialized_device)


        val INVALID_SIGNATURE = SignError(461, R.string.signature_verification_failed)
        val INVALID_DATA_INPUT = SignError(462, R.string.invalid_data_input)
        val INVALID_VERIFY = SignError(463, R.string.invalid_verify)
        val SIGN_ERROR = SignError(464, R.string.sign_error)
    }
}
