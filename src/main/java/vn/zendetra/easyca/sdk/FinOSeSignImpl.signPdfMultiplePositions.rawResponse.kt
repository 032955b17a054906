package vn.zendetra.easyca.sdk

internal suspend fun FinOSeSignImpl.signPdfMultiplePositionsRawResponse(requestJson: String): String {
    // No parsing or error mapping here; exceptions reach the caller.
    return apiClient.signPdfMultiplePositions(requestJson)
}
