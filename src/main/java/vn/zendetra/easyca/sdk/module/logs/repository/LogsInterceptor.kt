/*
 * Serves fixed JSON bodies in place of server replies for the logs endpoint. onResponse turns a
 * request path into one of two canned strings: a status-1, code v1_200 body with an escaped JSON
 * logs field for SHOW_LOGS, and a v1_400 body for any other path.
 */
package vn.zendetra.easyca.sdk.module.logs.repository

import vn.zendetra.easyca.sdk.base.repository.BaseInterceptor

internal class LogsInterceptor : BaseInterceptor() {
    override fun onRequest(path: String): String {
        TODO("Not yet implemented")
    }

    override fun onResponse(path: String): String {
        // trimIndent applies to whichever branch the when picks, so both raw strings lose their
        // shared leading whitespace.
        return when(path) {
            LogsUrl.SHOW_LOGS -> {
                """
                {
                    "status": 1,
                    "requestId": "3fca506f-860c-4034-8f85-1cdfc52eab1d",
                    "logs": "{\"time\":\"2025-01-09 15:30:45\",\"level\":\"INFO\",\"logger\":\"listCerts\",\"message\":\"Get list certificate from requestId\"}",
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
