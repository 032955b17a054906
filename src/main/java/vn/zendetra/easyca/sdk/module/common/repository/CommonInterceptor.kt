package vn.zendetra.easyca.sdk.module.common.repository

import vn.zendetra.easyca.sdk.base.repository.BaseInterceptor

/**
 * Both payloads share one requestId, so the mocked response matches the mocked request whichever
 * path is asked for.
 */
class CommonInterceptor : BaseInterceptor() {
    // Fixed mock payload, independent of the path
    override fun onRequest(path: String): String {
        return "{\n    \"requestId\": \"3fca506f-860c-4034-8f85-1cdfc52eab1d\",\n    \"device_id\": \"200\",\n    \"license_code\": \"123\"\n}"
    }

    // Fixed mock payload, independent of the path
    override fun onResponse(path: String): String {
        return "{\n    \"requestId\": \"3fca506f-860c-4034-8f85-1cdfc52eab1d\",\n    \"code\": \"v1_200\",\n    \"message\": \"Thao t\u00e1c th\u00e0nh c\u00f4ng\"\n}"
    }
}
