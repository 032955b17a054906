/*
 * Serves fixed JSON bodies for session endpoints by switching on the request path. Only
 * OPEN_SESSION has its own request and response; every other path, including AUTHENTICATE and
 * OPEN_SESSION_ID, gets an empty request and a generic failure response.
 */
package vn.zendetra.easyca.sdk.module.session.repository

import vn.zendetra.easyca.sdk.base.repository.BaseInterceptor

// Canned request/response bodies for the session endpoints, selected by path.
class SessionInterceptor : BaseInterceptor() {

    override fun onRequest(path: String): String {
        // trimIndent is applied to whichever branch the when picks, which strips the raw string's
        // shared leading indentation; the empty else branch stays empty.
        return when (path) {
            SessionUrl.OPEN_SESSION -> {
                """
                {
                    "device_id": "b3e9fe71fa657efc",
                    "nonce": "",
                    "os_version": "Android 13",
                    "partner_app_info": "EasyCASIC/1.0",
                    "password": "<PASSWORD>",
                    "requestId": "eb532c81-7926-4bbb-9607-d581e07b1396",
                    "sdk_version": "1.0.0",
                    "username": "demo_user"
                }
            """
            }

            else -> {
                ""
            }
        }.trimIndent()
    }

    override fun onResponse(path: String): String {
        return when (path) {
            // The success body carries code v1_200 with both tokens, while the else branch below
            // returns code v1_400 with no tokens.
            SessionUrl.OPEN_SESSION -> {
                """
                {
                    "requestId": "3fca506f-860c-4034-8f85-1cdfc52eab1d",
                    "access_token": "<ACCESS_TOKEN>",
                    "refresh_token": "<REFRESH_TOKEN>",
                    "message": "Thao tác thành công",
                    "code": "v1_200"
                }
            """
            }

            else -> {
                """
                {
                    "message": "Thao tác thất bại",
                    "code": "v1_400"
                }
            """
            }
        }.trimIndent()
    }
}
