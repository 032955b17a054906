/*
 * Defines the Gson-mapped request and response for listing certificates page by page, using
 * snake_case keys.
 */
package vn.zendetra.easyca.sdk.module.certs.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.Base
import vn.zendetra.easyca.sdk.base.model.BaseSdk

interface ListCertsSdk {
    /**
     * Omitted arguments fall back to the defaults in Base.Pagination, so ListCertsSdk.Request()
     * asks for the default page.
     */
    data class Request(
        @SerializedName("page_size")
        override val pageSize: Int = Base.Pagination.PAGE_SIZE,
        @SerializedName("page_number")
        override val pageNumber: Int = Base.Pagination.PAGE_NUMBER
    ) : BaseSdk.Request, BaseSdk.Pagination

    data class Response(
        @SerializedName("error_code")
        override val errorCode: String,
        @SerializedName("error_message")
        override val errorMessage: String,
        @SerializedName("certs")
        val certs: List<Cert>
    ) : BaseSdk.Response
}
