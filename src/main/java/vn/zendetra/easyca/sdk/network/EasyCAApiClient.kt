/*
 * Sends JSON POST requests to an e-signing gateway through Ktor and returns the response text to
 * callers. On every call the base URL and bearer key are read again from the SDK configuration, so
 * a change to the configuration takes effect on the next request. Most calls go through
 * postWithAuth, which turns Ktor's ClientRequestException and ServerResponseException into
 * EasyCAApiException with the HTTP status as its code. getSdkToken repeats that flow inline so
 * that it can parse the body and return only its token.
 */
package vn.zendetra.easyca.sdk.network

import finos.sdk.core.constant.NativeConfig
import finos.sdk.core.constant.SDKFinOS
import finos.sdk.core.http.KtorClientFactory
import finos.sdk.core.utils.EKLog

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Network client for EasyCA API.
 *
 * Signs requests using the merchant's ESign API key via the "Authorization:
 * Bearer" header.  Token retrieval has special handling to extract the
 * "token" field.
 */
class EasyCAApiClient(private val httpClient: HttpClient = KtorClientFactory.create()) {

    /**
     * code holds an HTTP status as text, such as "404", or "500" when getSdkToken gets a reply
     * whose status field is not 1.
     */
    class EasyCAApiException(val code: String, override val message: String) : Exception(message)

    // MARK: - Configuration

    private fun getApiKey(): String {
        val config = SDKFinOS.getEkycConfigSDK()
        val keyFromSDK = config.appKeyConfig?.appKeyESign
        /**
         * Null and empty both count as missing. The IOException is raised inside the request
         * builder, so it passes through the catch blocks unchanged.
         */
        if (!keyFromSDK.isNullOrEmpty()) {
            return keyFromSDK
        }
        throw IOException("Missing Configuration: 'appKeyESign' is required in AppKeyConfig.")
    }

    private fun getBaseUrl(): String {
        val base = SDKFinOS.getEkycConfigSDK().optionConfig?.esignGatewayUrl
        // A gateway URL set in optionConfig takes priority; otherwise the URL from NativeConfig is
        // used.
        if (!base.isNullOrEmpty()) {
            EKLog.e("getBaseUrl::", "configUrl::$base")
            return base
        }
        return NativeConfig.getBaseURLESign()
    }

    // MARK: - Core POST helper with Bearer auth

    private suspend fun postWithAuth(endpoint: String, jsonBody: String, errorPrefix: String): String =
        withContext(Dispatchers.IO) {
            // Endpoints have no leading slash, so the base must end with one: a base ending in
            // "/api/" plus "sign/async-pdf" gives ".../api/sign/async-pdf".
            val url = getBaseUrl() + endpoint
            try {
                val response: HttpResponse = httpClient.post(url) {
                    header("Authorization", "Bearer ${getApiKey()}")
                    contentType(ContentType.Application.Json)
                    setBody(jsonBody)
                }
                // The body comes back as raw text with no check of any status field inside it, so
                // callers parse and validate it themselves.
                response.body<String>()
            } catch (e: ClientRequestException) {
                // For example, a 404 on signPdf gives code "404" and the message "Sign PDF failed:
                // HTTP 404: Not Found".
                val status = e.response.status
                throw EasyCAApiException(
                    code = status.value.toString(),
                    message = "$errorPrefix: HTTP ${status.value}: ${status.description}"
                )
            } catch (e: ServerResponseException) {
                val status = e.response.status
                throw EasyCAApiException(
                    code = status.value.toString(),
                    message = "$errorPrefix: HTTP ${status.value}: ${status.description}"
                )
            }
        }

    // MARK: - SDK Token
    // Special: extracts "token" field from the response.

    /**
     * @param cccd CCCD of the user
     * @param name name of the user
     * @param deviceId device identifier
     */
    suspend fun getSdkToken(cccd: String, name: String, deviceId: String): String =
        withContext(Dispatchers.IO) {
            val url = getBaseUrl() + "sdk/token"
            val bodyJson = JSONObject().apply {
                put("cccd", cccd)
                put("name", name)
                // The device field is always "Android", whatever the deviceId is.
                put("device", "Android")
                put("deviceId", deviceId)
            }.toString()

            try {
                val response: HttpResponse = httpClient.post(url) {
                    header("Authorization", "Bearer ${getApiKey()}")
                    contentType(ContentType.Application.Json)
                    setBody(bodyJson)
                }
                val json = JSONObject(response.body<String>())
                // Success requires a status field equal to 1. A missing field counts as 0, so the
                // call fails, and a missing token field yields an empty string.
                if (json.optInt("status", 0) == 1) {
                    json.optString("token")
                } else {
                    val msg = json.optString("msg", "Failed to get SDK Token")
                    // Failures reported in the body always get code "500", whatever the HTTP
                    // status was.
                    throw EasyCAApiException("500", msg)
                }
            } catch (e: ClientRequestException) {
                // Unlike postWithAuth, these messages have no operation prefix, for example "HTTP
                // 401: Unauthorized".
                val status = e.response.status
                throw EasyCAApiException(
                    code = status.value.toString(),
                    message = "HTTP ${status.value}: ${status.description}"
                )
            } catch (e: ServerResponseException) {
                val status = e.response.status
                throw EasyCAApiException(
                    code = status.value.toString(),
                    message = "HTTP ${status.value}: ${status.description}"
                )
            }
        }

    // MARK: - Other API calls

    suspend fun registerRemoteSigning(requestJson: String): String =
        postWithAuth("certificate-external/register-remote-signing", requestJson, "Register remote-signing failed")

    /**
     * Each of these wrappers sends the caller's JSON string unchanged; only the endpoint and the
     * error prefix differ.
     */
    suspend fun signPdf(requestJson: String): String =
        postWithAuth("sign/async-pdf", requestJson, "Sign PDF failed")

    suspend fun signPdfMultiplePositions(requestJson: String): String =
        postWithAuth("sign/sign-locations-pdf", requestJson, "Sign PDF multiple positions failed")

    suspend fun sendConfirmationDocument(requestJson: String): String =
        postWithAuth("certificate-external/send-register-cert-file", requestJson, "Send confirmation document failed")
}
