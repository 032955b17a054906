/*
 * Describes the SDK-side log query and its result: callers build a Request, where only fromDate
 * and toDate have no default, and get back a Response carrying an error code, an error message and
 * the matching Log entries.
 */
package vn.zendetra.easyca.sdk.module.logs.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.Base
import vn.zendetra.easyca.sdk.base.model.BaseSdk

interface ShowLogsSdk {
    /**
     * Unlike the API request, this has no requestId and adds isRemote, defaulting to false; paging
     * defaults come from Base.Pagination.
     */
    data class Request(
        @SerializedName("pageSize")
        override val pageSize: Int = Base.Pagination.PAGE_SIZE,
        @SerializedName("page_number")
        override val pageNumber: Int = Base.Pagination.PAGE_NUMBER,
        @SerializedName("is_remote")
        val isRemote: Boolean = false,
        @SerializedName("from_date")
        val fromDate: String,
        @SerializedName("to_date")
        val toDate: String,
        @SerializedName("level")
        val level: String? = null,
        @SerializedName("cert_serial")
        val certSerial: String? = null,
        @SerializedName("function_name")
        val functionName: String? = null,
    ) : BaseSdk.Request, BaseSdk.Pagination

    data class Response(
        @SerializedName("error_code")
        override val errorCode: String,
        @SerializedName("error_message")
        override val errorMessage: String,
        @SerializedName("logs")
        val logs: List<Log>,
    ) : BaseSdk.Response
}
