/*
 * Request and response bodies for listing sign requests page by page, bound to snake_case JSON
 * keys through Gson's SerializedName.
 */
package vn.zendetra.easyca.sdk.module.sign.model

import com.google.gson.annotations.SerializedName
import vn.zendetra.easyca.sdk.base.model.Base
import vn.zendetra.easyca.sdk.base.model.BaseSdk

interface ListSignSdk {

    /**
     * Page fields left out of the constructor fall back to the Base.Pagination defaults.
     */
    data class Request(
        @SerializedName("page_size")
        override val pageSize: Int = Base.Pagination.PAGE_SIZE,
        @SerializedName("page_number")
        override val pageNumber: Int = Base.Pagination.PAGE_NUMBER,
    ) : BaseSdk.Request, BaseSdk.Pagination

    /**
     * Gson fills these fields by reflection, so a missing key leaves null even in non-null types.
     */
    data class Response(
        @SerializedName("error_code")
        override val errorCode: String,
        @SerializedName("error_message")
        override val errorMessage: String,
        @SerializedName("sign_requests")
        val signRequests: List<Sign>,
    ) : BaseSdk.Response
}
