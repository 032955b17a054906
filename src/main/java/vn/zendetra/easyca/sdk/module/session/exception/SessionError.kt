/*
 * Defines a fixed set of session errors, each pairing a numeric code from 420 to 423 with a string
 * resource id passed to BaseError.
 */
package vn.zendetra.easyca.sdk.module.session.exception

import vn.zendetra.easyca.sdk.R
import vn.zendetra.easyca.sdk.base.exception.BaseError

/**
 * With the constructor private, the four companion values are the only instances.
 */
class SessionError private constructor(codeId: Int, messageId: Int) : BaseError(codeId, messageId) {
    companion object {
        val INVALID_ACCOUNT = SessionError(420, R.string.invalid_account)
        val INVALID_USERNAME = SessionError(421, R.string.invalid_username)
        val INVALID_PASSWORD = SessionError(422, R.string.invalid_password)
        val INVALID_SESSION = SessionError(423, R.string.invalid_session)
    }
}
