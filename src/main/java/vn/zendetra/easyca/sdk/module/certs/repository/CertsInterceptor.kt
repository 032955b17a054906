/*
 * Supplies fixed JSON text to BaseInterceptor for certificate calls. Both hooks ignore the path,
 * so every request and response gets the same canned body.
 */
package vn.zendetra.easyca.sdk.module.certs.repository

import vn.zendetra.easyca.sdk.base.repository.BaseInterceptor

/**
 * API Interceptor.
 *
 */
class CertsInterceptor : BaseInterceptor() {

    /**
     * Fixed request body asking for page 1 with 20 entries per page, under a constant requestId.
     */
    override fun onRequest(path: String): String = """
            {
                "requestId": "3fca506f-860c-4034-8f85-1cdfc52eab1d",
                "pageSize": 20,
                "page_number": 1
            }
        """.trimIndent()

    /**
     * The certs value is a JSON array inside a string, so it needs a second parse to reach its
     * single certificate entry.
     */
    override fun onResponse(path: String): String = """
            {
                "status": 1,
                "requestId": "3fca506f-860c-4034-8f85-1cdfc52eab1d",
                "certs": "[{\"serial\":\"123456789\",\"subject\":\"CN=User A, OU=IT, O=Company\",\"valid_from\":\"20250101\",\"valid_to\":\"20260101\",\"issuer\":\"CN=Root CA, O=Company\",\"status\":\"Active\",\"current_sign_count\":\"100\",\"max_sign_count\":\"1000\"}]",
                "message": "Thao tác thành công",
                "code": "v1_200"
            }
        """.trimIndent()
}
