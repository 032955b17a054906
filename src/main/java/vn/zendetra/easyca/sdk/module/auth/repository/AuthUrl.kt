/*
 * Holds relative endpoint paths for auth calls, resolved by Retrofit against the client's base
 * URL.
 */
package vn.zendetra.easyca.sdk.module.auth.repository

object AuthUrl {
    const val INIT_AUTHORIZE = "authorization/initAuthorize"
    const val AUTHORIZE = "authorization/authorize"
    const val LIST_AUTHORIZE = "authorization/listAuthorizeRequest"
}
