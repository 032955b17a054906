/*
 * Gson-mapped paging request for listing authorizations at the API layer, filtered by status.
 */
package vn.zendetra.easyca.sdk.module.auth.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseApi

interface ListAuthorizeApi {
    /**
     * Keys here are camelCase, unlike the snake_case keys of the SDK-layer list request.
     */
    data class Request(
        @SerializedName("requestId") override val requestId: String,
        @SerializedName("pageSize") override val pageSize: Int,
        @SerializedName("pageNumber") override val pageNumber: Int,
        @SerializedName("status") val status: String,
    ) : BaseApi.Request, BaseApi.Pagination
}
