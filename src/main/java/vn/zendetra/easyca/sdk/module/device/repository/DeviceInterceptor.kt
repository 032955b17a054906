/*
 * Supplies fixed JSON strings to the BaseInterceptor hooks: one request body for every path, and a
 * response body chosen by path.
 */
package vn.zendetra.easyca.sdk.module.device.repository

import vn.zendetra.easyca.sdk.base.repository.BaseInterceptor

class DeviceInterceptor : BaseInterceptor() {
    /**
     * The path argument is ignored, so every path gets the same body.
     */
    override fun onRequest(path: String): String {
        return """
            {
                "requestId": "3fca506f-860c-4034-8f85-1cdfc52eab1d",
                "auth_id": "abc",
                "auth_signature": "xyz",
                "otp": "123456",
                "nonce": "123456",
                "kak_public": "public",
                "kak_private": "private"
            }
        """.trimIndent()
    }

    override fun onResponse(path: String): String {
        // Matching is by exact string equality with the DeviceUrl constants; ACTIVE_DEVICE,
        // RECOVER_DEVICE and any other path get the else body with code v1_400.
        return when (path) {
            DeviceUrl.REGISTER_DEVICE -> """
                {
                    "status": 1,
                    "requestId": "3fca506f-860c-4034-8f85-1cdfc52eab1d",
                    "data": null,
                    "message": "Thao tác thành công",
                    "code": "v1_200"
                }
            """.trimIndent()

            // auth_data holds a JSON object encoded as an escaped string rather than a nested
            // object, so a reader must parse it a second time.
            DeviceUrl.INIT_REGISTER_DEVICE -> """
                {
                    "status": 1,
                    "requestId": "3fca506f-860c-4034-8f85-1cdfc52eab1d",
                    "auth_id": "5fc40b95-1b4f-4091-b9d3-26c81e411370",
                    "auth_data": "{\"challenge\":\"abcdef\",\"hashAlgo\":\"SHA256\",\"signAlgo\":\"RSA-PKCS1-v1_5\"}",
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
}
