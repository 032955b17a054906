package vn.zendetra.easyca.sdk

internal suspend fun FinOSeSignImpl.signPdfRawResponse(requestJson: String): String {
    // No parsing or error mapping here; exceptions reach the caller.
    return apiClient.signPdf(requestJson)
}
