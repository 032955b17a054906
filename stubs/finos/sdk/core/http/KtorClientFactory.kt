// Replacement for the core SDK's HTTP client factory (not served). Its clients throw on 4xx and
// 5xx answers (ClientRequestException, ServerResponseException), as EasyCAApiClient expects.
package finos.sdk.core.http

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO

object KtorClientFactory {
    fun create(): HttpClient = HttpClient(CIO) {
        expectSuccess = true
    }
}
