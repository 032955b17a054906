/*
 * Relative endpoint paths shared by the session Retrofit interface and its interceptor.
 */
package vn.zendetra.easyca.sdk.module.session.repository

object SessionUrl {
    const val AUTHENTICATE = "authenticate"
    const val OPEN_SESSION = "openSession"
    const val OPEN_SESSION_ID = "openSessionID"
}
