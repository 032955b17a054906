/*
 * Gson-mapped request body for the paged list-sign API call.
 */
package vn.zendetra.easyca.sdk.module.sign.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseApi

interface ListSignApi {
    /**
     * Implementing both Request and Pagination makes requestId, pageSize and pageNumber overrides.
     */
    data class Request(
        @SerializedName("requestId")
        override val requestId: String,

        @SerializedName("pageSize")
        override val pageSize: Int,

        @SerializedName("pageNumber")
        override val pageNumber: Int,
    ) : BaseApi.Request, BaseApi.Pagination
}
