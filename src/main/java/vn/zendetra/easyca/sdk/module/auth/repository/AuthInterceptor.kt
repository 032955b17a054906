/*
 * Supplies request and response text for auth paths to the base interceptor; every path, including
 * authorize, yields an empty string.
 */
package vn.zendetra.easyca.sdk.module.auth.repository

import vn.zendetra.easyca.sdk.base.repository.BaseInterceptor

class AuthInterceptor : BaseInterceptor() {
    override fun onRequest(path: String): String {
        return ""
    }

    override fun onResponse(path: String): String = when (path) {
        AuthUrl.AUTHORIZE -> ""
        else -> ""
    }.trimIndent()
}
