/*
 * Defines the request body for fetching a page of logs within a from and to date range, optionally
 * narrowed by level, certificate serial and function name.
 */
package vn.zendetra.easyca.sdk.module.logs.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseApi

interface ShowLogsApi {
    /**
     * The request ID and both paging values are overrides of the shared BaseApi request and
     * pagination contracts.
     */
    data class Request(
        @SerializedName("requestId")
        override val requestId: String,
        @SerializedName("pageSize")
        override val pageSize: Int,
        @SerializedName("page_number")
        override val pageNumber: Int,
        @SerializedName("from_date")
        val fromDate: String,
        @SerializedName("to_date")
        val toDate: String,
        @SerializedName("level")
        val level: String?,
        @SerializedName("cert_serial")
        val certSerial: String?,
        @SerializedName("function_name")
        val functionName: String?,
    ) : BaseApi.Request, BaseApi.Pagination
}
