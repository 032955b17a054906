/*
 * Supplies canned JSON bodies for the detail-info flow, and both hooks ignore their path argument.
 * The request body's uuid equals the response's authorizeRequestId, so the two strings describe
 * the same authorization request.
 */
package vn.zendetra.easyca.sdk.module.detailinfo.repository

import vn.zendetra.easyca.sdk.base.repository.BaseInterceptor

/**
 * Serves fixed mock payloads for the detail request, whatever the path.
 */
class DetailInfoInterceptor : BaseInterceptor() {

    /**
     * Every call returns the same text, whatever the path, so all requests routed here look
     * identical.
     */
    override fun onRequest(path: String): String {
        // trimIndent strips the shared leading whitespace of the raw string, so the JSON starts at
        // column zero.
        return """
            {
                "requestId" : "5f61a8c1-f46c-45f7-97f1-c0965519775e",
                "uuid" : "af2f1f67-4a7d-4b75-bd1b-d6e2356f86cd",
                "type" : "AUTHORIZATION"
            }
        """.trimIndent()
    }

    /**
     * The body has the requestId, data, message and code envelope, with data holding detailInfo
     * and requestStatus.
     */
    override fun onResponse(path: String): String {
        // authData is a string that holds escaped JSON, not a nested object, so a reader must
        // parse it a second time. DeviceController does this with Base.fromJson for its own
        // authData. initUserInfo and initEnvInfo are null, so any model reading this body must
        // accept nulls there.
        return """
            {
                "requestId": "ec80c878-3906-4665-ac82-faed97ad1df6",
                "data": {
                    "detailInfo": {
                        "authorizeRequestId": "af2f1f67-4a7d-4b75-bd1b-d6e2356f86cd",
                        "serial": "15C3ECC29404A5B0701F5E39F0A00E15",
                        "quantity": 3,
                        "time": 300,
                        "message": "test",
                        "initUserInfo": null,
                        "initEnvInfo": null,
                        "authId": "49acf873-ddae-468c-9e50-097e130021f4",
                        "authData": "{\"challenge\":\"r7dzyJ8VaDdUHJKeUi5iBv0Xm8fuTUgqyz09ZBGmDMsYIZRUPtW8/Imt2kdUuvrvqlOq1ItfcOeJncY7yZa6jAV+BDROJVcJH31Rd7RKLx/M6NxA7c47M+vy2eIdfJMzZs5cFdZBlopPyCqZ0g2hRmLzs6qbvK7nSfM7H9k+kD0KnbBY992h/Nxx1Vki7nV0slOlzCyx8Zy5KaILX/2mwbg4O2Hpu87liYUqmZWt26y9srR223NA8oaTK4iT93nkalMDTNidK+rSKa3Bcn6pMh+KwxpGuGqOntXCRdonojmhcvohvobjm8c6it9jJHL9H32bEHq1Eu4QuMSKYlHptg5Q8ob1AJRQyOlQqPICy6i2rOUoScdXLQABU9tLFjyZzJLbcqk9RI9DvNgF3/uj/ep2OwpPkdPn4zJD3ak0wCgUv/0dWgXq/BJDNQFoOwlAjWDKmFt7+T9AxIyu7hZVFjwbbnAgIaDnhJXQ0CALsadj9yrkZ8w9p2O7NzvKOCdgW3byqzECQEFWeRvbXIkYyXauh3C/2MHbjIxEEEzItZu+FkBO9WYDP8bF0BLuQTi85L/86V6ZQJueN2mOV9i8OLw/Peg80oTQdrQtQGb5PX1yfiTo5dutZ7yTx/wtYcw2Zvnowh1pmGwDjlku8ihnm8Ewdck3WBJBVjLBZsn14horgUXHZFzv0jwOfSSwcv1TAfNe+90F8+dJHnR6aauAiAz/TReb3Y+puFcn+XYMkBg=\",\"hashAlgo\":\"SHA256\",\"signAlgo\":\"RSA-PKCS1-v1_5\"}",
                        "createTime": "20251127141621",
                        "expireTime": "20251127142122"
                    },
                    "requestStatus": "EXPIRED"
                },
                "message": "",
                "code": "200"
            }
        """.trimIndent()
    }
}
