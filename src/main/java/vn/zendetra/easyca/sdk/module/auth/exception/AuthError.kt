/*
 * Auth error type whose private constructor blocks creation outside the class.
 */
package vn.zendetra.easyca.sdk.module.auth.exception

import vn.zendetra.easyca.sdk.base.exception.BaseError

class AuthError private constructor(codeId: Int, messageId: Int) : BaseError(codeId, messageId)
