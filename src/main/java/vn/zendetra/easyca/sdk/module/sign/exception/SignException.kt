/*
 * Wraps one SignError constant so it can be thrown as a BaseException.
 */
package vn.zendetra.easyca.sdk.module.sign.exception

import vn.zendetra.easyca.sdk.base.exception.BaseException

class SignException(error: SignError) : BaseException(error)
