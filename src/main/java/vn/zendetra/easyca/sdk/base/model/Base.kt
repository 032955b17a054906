package vn.zendetra.easyca.sdk.base.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Interface representing the base for request, response and pagination models.
 */
interface Base {

    /**
     * Interface representing the base for response classes.
     */
    interface Response {

        /**
         * Returns the HTTP status code of the response.
         *
         * @return The HTTP status code.
         */
        val errorCode: String

        /**
         * Returns the message associated with the response.
         *
         * @return The response message.
         */
        val errorMessage: String

        /**
         * Checks if the response is successful.
         *
         * @return True if the response is successful, false otherwise.
         */
        fun isSuccess(): Boolean {
            // This is an exact string comparison. Codes such as "201" or " 200" count as failures.
            return errorCode == "200"
        }

        /**
         * Checks if the response is a failure.
         *
         * @return True if the response is a failure, false otherwise.
         */
        fun isFailure(): Boolean {
            // Always the inverse of isSuccess.
            return errorCode != "200"
        }
    }

    /**
     * Interface representing the base for request classes.
     */
    interface Request {}

    /**
     * Interface representing pagination information for response classes.
     */
    interface Pagination {


        /**
         * The maximum number of items per page.
         */
        val pageSize: Int

        /**
         * The page number in the results.
         */
        val pageNumber: Int

        /**
         * Checks if the page count is valid.
         * Returns true if the page size is within the valid range and the page number is greater than 0, otherwise false.
         */
        fun checkPageCount(): Boolean {
            // Both limits must hold. Size 10 with page 1 passes. Size 0, size 11 or page 0 fails.
            return if (pageSize in 1..10) {
                pageNumber > 0
            } else {
                false
            }
        }

        companion object {
            /**
             * These defaults fall inside the range that checkPageCount accepts.
             */
            const val PAGE_SIZE = 10
            const val PAGE_NUMBER = 1
        }
    }

    /**
     * The companion object contains shared instances and utility functions used in the interface.
     */
    companion object {
        /**
         * A shared instance of the Gson library used for JSON serialization and deserialization.
         */
        val gson = Gson()

        /**
         * Converts the receiver to type O by serializing it to JSON and parsing it back.
         */
        inline fun <I, reified O> I.castJson(): O {
            // Converts by round trip: fields are matched by their JSON names, and unmatched ones
            // are dropped. TypeToken keeps O's type arguments, such as List<X>.
            return gson.fromJson(toJson(), object : TypeToken<O>() {}.type)
        }

        /**
         * Converts the receiver object to its JSON representation.
         *
         * @return The JSON representation of the receiver object.
         */
        fun <T> T.toJson(): String {
            return gson.toJson(this)
        }

        /**
         * Converts a JSON string to an object of type T.
         *
         * @param data The JSON string to be converted.
         * @return An object of type T parsed from the JSON string.
         */
        inline fun <reified T> fromJson(data: String): T {
            // T::class.java drops type arguments, so a generic T such as List<X> yields Gson's
            // default element types instead of X.
            return gson.fromJson(data, T::class.java)
        }
    }
}
