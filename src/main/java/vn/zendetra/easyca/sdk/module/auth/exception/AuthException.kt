/*
 * Exception wrapping a BaseError, thrown by the controller with SignError values.
 */
package vn.zendetra.easyca.sdk.module.auth.exception

import vn.zendetra.easyca.sdk.base.exception.BaseError
import vn.zendetra.easyca.sdk.base.exception.BaseException

class AuthException(error: BaseError) : BaseException(error)
