/*
 * Builds Retrofit services over an OkHttp client that has a 10 second read timeout, a 5 second
 * connect timeout, Gson conversion and BaseUrl.HOST as the base URL. One interceptor can add a
 * bearer token read from RepositoryManager, forwards the call, and logs the request and response
 * bodies as one JSON-shaped debug line keyed by URL.
 */
package vn.zendetra.easyca.sdk.base.repository

import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import okio.Buffer

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import vn.zendetra.easyca.sdk.manager.LoggerManager
import vn.zendetra.easyca.sdk.manager.RepositoryManager

interface BaseRepository {

    companion object {
        val factory: GsonConverterFactory = GsonConverterFactory.create()
        private val charset = Charset.forName("UTF-8")
        private const val READ_TIMEOUT = 10L
        private const val CONNECT_TIMEOUT = 5L

        /**
         * Reified so the service class can be handed to Retrofit create; passing false leaves out
         * the Authorization header.
         */
        inline fun <reified T : BaseRepository> getInstance(accessToken: Boolean = true): T {
            return Retrofit.Builder()
                .addConverterFactory(factory)
                .baseUrl(BaseUrl.HOST)
                .client(getHttpClient(accessToken).build())
                .build()
                .create(T::class.java)
        }

        fun getHttpClient(accessToken: Boolean = true) = OkHttpClient.Builder().apply {
            readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            addInterceptor { chain ->
                val request = chain.request()
                val builder = request.newBuilder()

                if (accessToken) {
                    builder.addHeader(
                        "Authorization",
                        "Bearer ${RepositoryManager.get("accessToken")}"
                    )
                }

                // Copies the request body into a buffer for logging; a request without a body
                // leaves the buffer empty.
                val requestBuffer = Buffer()
                request.body()?.writeTo(requestBuffer)
                val requestBody = requestBuffer.readString(charset)

                val response = chain.proceed(builder.build())

                // Read the response body from a cloned buffer so the original stays consumable
                val responseBody = response.body()?.source()?.let {
                    // Buffers the whole body first so the clone holds all of it while the source
                    // stays unread for the caller.
                    it.request(Long.MAX_VALUE)
                    it.buffer.clone().readString(charset)
                }

                LoggerManager.debug(
                    request.url().toString(),
                    "{\"request\": $requestBody, \"response\": $responseBody}"
                )

                response
            }
        }
    }
}
