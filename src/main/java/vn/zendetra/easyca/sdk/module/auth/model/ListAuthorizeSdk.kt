/*
 * Gson-mapped SDK-layer request and response for listing authorizations by status with paging; the
 * response returns the matching Authorize entries beside the error fields shared through
 * BaseSdk.Response.
 */
package vn.zendetra.easyca.sdk.module.auth.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.Base
import vn.zendetra.easyca.sdk.base.model.BaseSdk

interface ListAuthorizeSdk {
    /**
     * Page size and page number fall back to the Base.Pagination defaults, so a caller may pass
     * only status.
     */
    data class Request(
        @SerializedName("page_size") override val pageSize: Int = Base.Pagination.PAGE_SIZE,
        @SerializedName("page_number") override val pageNumber: Int = Base.Pagination.PAGE_NUMBER,
        @SerializedName("status") val status: String,
    ) : BaseSdk.Request, BaseSdk.Pagination

    data class Response(
        @SerializedName("error_code") override val errorCode: String,
        @SerializedName("error_message") override val errorMessage: String,
        @SerializedName("list_authorize") val authorizeRequests: List<Authorize>
    ) : BaseSdk.Response
}
