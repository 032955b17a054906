/*
 * Swaps each call for a POST to the resolved host and then answers with a 200 response whose body
 * is JSON supplied by a subclass. Subclasses map the request path to the outgoing body and to the
 * returned body.
 */
package vn.zendetra.easyca.sdk.base.repository

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

abstract class BaseInterceptor : Interceptor {

    companion object {
        private const val SUCCESS_CODE = 200
        private const val SUCCESS_MESSAGE = "OK"

        private val contentType: MediaType = MediaType.get("application/json")
    }

    protected abstract fun onRequest(path: String): String

    protected abstract fun onResponse(path: String): String

    override fun intercept(chain: Interceptor.Chain): Response {
        // Drops the leading slash from the encoded path, so /a/b reaches both hooks as a/b.
        val path = chain.request().url().encodedPath().drop(1)
        val requestBody = RequestBody.create(contentType, onRequest(path))
        val stringResponse = onResponse(path)
        val responseBody = ResponseBody.create(contentType, stringResponse)

        // The new request uses BaseUrl.HOST itself as its URL, not host plus path, and carries
        // none of the original headers.
        val request = Request.Builder()
            .post(requestBody) // method is POST if we send a data JSON body
            .url(BaseUrl.HOST) // we send a request to this url
            .build()

        val networkResponse = chain.proceed(request)
        // Only the network body is closed; its headers and metadata carry over, and a new body
        // replaces it.
        networkResponse.close()
        return networkResponse
            .newBuilder()
            .body(responseBody) // this is the content of the fake response
            .code(SUCCESS_CODE)
            .message(SUCCESS_MESSAGE)
            .build()
    }
}
