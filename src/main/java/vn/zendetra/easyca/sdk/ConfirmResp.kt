/*
 * Passes the confirmation JSON to the API client and returns its raw string reply.
 */
package vn.zendetra.easyca.sdk

internal suspend fun confirmResp(sdk: FinOSeSignImpl, confirmJson: String): String {
    return sdk.apiClient.sendConfirmationDocument(confirmJson)
}
