package vn.zendetra.easyca.sdk.base.model

import com.google.gson.annotations.SerializedName

/**
 * Interface representing the base for API model classes.
 */
interface BaseApi {

    /**
     * Interface representing the base for API request classes.
     */
    interface Request : Base.Request {
        /**
         * The unique identifier for the request.
         */
        val requestId: String

        /**
         * Request that also carries a nonce value.
         */
        interface Nonce : Request {
            /**
             * The nonce value for the request.
             */
            val nonce: String
        }
    }

    /**
     * Data class representing the API response.
     *
     * @param T The type of data included in the response.
     * @param data The data included in the response.
     * @param status The status of the response.
     * @param errorCode The error code of the response.
     * @param errorMessage The error message of the response.
     */
    data class Response<T>(
        /**
         * The data included in the response.
         */
        @SerializedName("data")
        val data: T,

        /**
         * The status of the response.
         */
        @SerializedName("status")
        val status: Boolean,

        /**
         * The error code of the response.
         */
        @SerializedName("code")
        override val errorCode: String,

        /**
         * The error message of the response.
         */
        @SerializedName("message")
        override val errorMessage: String
    ) : Base.Response

    /**
     * Interface representing pagination information for API classes.
     */
    interface Pagination : Base.Pagination
}
