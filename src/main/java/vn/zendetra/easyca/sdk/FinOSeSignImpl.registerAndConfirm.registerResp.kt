package vn.zendetra.easyca.sdk

/**
 * Forwards requestJson unchanged; no parsing, retry or error mapping here.
 */
internal suspend fun FinOSeSignImpl.registerAndConfirmResponse(requestJson: String): String {
    return apiClient.registerRemoteSigning(requestJson)
}
