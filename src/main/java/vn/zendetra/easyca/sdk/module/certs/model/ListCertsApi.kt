/*
 * Defines the paginated request body for listing certificates, with camelCase JSON keys and a
 * requestId, unlike the snake_case SDK models.
 */
package vn.zendetra.easyca.sdk.module.certs.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseApi

interface ListCertsApi {
    data class Request(
        @SerializedName("requestId")
        override val requestId: String,
        @SerializedName("pageSize")
        override val pageSize: Int,
        @SerializedName("pageNumber")
        override val pageNumber: Int
    ) : BaseApi.Request, BaseApi.Pagination
}
