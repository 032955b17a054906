/*
 * Wraps one of the fixed SessionError values in a BaseException.
 */
package vn.zendetra.easyca.sdk.module.session.exception

import vn.zendetra.easyca.sdk.base.exception.BaseException

class SessionException(error: SessionError) : BaseException(error)
