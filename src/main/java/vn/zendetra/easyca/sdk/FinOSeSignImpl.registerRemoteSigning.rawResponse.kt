package vn.zendetra.easyca.sdk

internal suspend fun FinOSeSignImpl.registerRemoteSigningRawResponse(requestJson: String): String {
    // Unlike the other raw-response helpers, this goes through the retrying call.
    return registerRemoteSigningWithRetry(requestJson)
}
