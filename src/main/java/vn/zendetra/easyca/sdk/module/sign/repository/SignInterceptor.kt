/*
 * Returns fixed JSON strings chosen by endpoint path. onRequest hands back one body whatever the
 * path, while onResponse matches the path against SignUrl constants and falls back to a failure
 * body.
 */
package vn.zendetra.easyca.sdk.module.sign.repository

import vn.zendetra.easyca.sdk.base.repository.BaseInterceptor

// Serves canned request and response bodies for the signing endpoints
internal class SignInterceptor: BaseInterceptor() {

    /**
     * With only an else branch, every path gets this same body.
     */
    override fun onRequest(path: String) = when(path){
        else -> """
            {
                "requestId": "3fca506f-860c-4034-8f85-1cdfc52eab1d",
                "pageSize": 20,
                "page_number": 1
            }
        """.trimIndent()
    }

    /**
     * Matching is exact string equality, so any path differing from the constants gets the failure
     * body.
     */
    override fun onResponse(path: String) = when(path){
        // sign_requests holds the array as an escaped JSON string, and auth_data inside it is
        // escaped again, so it needs parsing twice.
        SignUrl.LIST_SIGN -> """
                {
                    "status": 1,
                    "requestId": "3fca506f-860c-4034-8f85-1cdfc52eab1d",
                    "sign_requests": "[{\"sign_requestId\":\"d0230b21-b879-4c38-904b-f19be4f68662\",\"cert_serial\":\"123456789\",\"cert_subject\":\"CN=User A, OU=IT, O=Company\",\"dtbs_info\":\"Thông tin về challenge\",\"sign_app_info\":[{\"app_id\":\"APP001\",\"app_version\":\"1.0.0\"},{\"app_id\":\"APP002\",\"app_version\":\"2.1.3\"}],\"auth_id\":\"56b9dd4b-edb6-4d87-a043-94e2dce18302\",\"auth_data\":\"{\\\"challenge\\\":\\\"abcdef\\\",\\\"hashAlgo\\\":\\\"SHA256\\\",\\\"signAlgo\\\":\\\"RSA-PKCS1-v1_5\\\"}\",\"create_time\":\"20250109120000\",\"expire_time\":\"20250110120000\"}]",
                    "message": "Thao tác thành công",
                    "code": "v1_200"
                }
            """.trimIndent()
        // Unlike these success bodies, the fallback below has no status or requestId field.
        SignUrl.CONFIRM_SIGN -> """
                {
                    "status": 1,
                    "requestId": "3fca506f-860c-4034-8f85-1cdfc52eab1d",
                    "data": null,
                    "message": "Thao tác thành công",
                    "code": "v1_200"
                }
            """.trimIndent()
        else -> """
                {
                    "message": "Thao tác thất bại",
                    "code": "v1_400"
                }
            """.trimIndent()
    }
}
