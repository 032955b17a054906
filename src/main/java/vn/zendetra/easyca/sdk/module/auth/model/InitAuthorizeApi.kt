/*
 * Models the init-authorize exchange: the request names a serial with a quantity, a time and a
 * message, and the response returns authId, authData and authorizeRequestId, the same values that
 * AuthorizeSdk.Request and AuthorizeApi.Request take as inputs.
 */
package vn.zendetra.easyca.sdk.module.auth.model

import com.google.gson.annotations.SerializedName
import vn.zendetra.easyca.sdk.base.model.BaseApi

interface InitAuthorizeApi {
    /**
     * Only requestId overrides BaseApi.Request; unlike AuthorizeApi.Request, this one implements
     * no Nonce.
     */
    data class Request(
        @SerializedName("requestId")
        override val requestId: String,
        @SerializedName("serial")
        val serial: String,
        @SerializedName("quantity")
        val quantity: Int,
        @SerializedName("time")
        val time: Int,
        @SerializedName("message")
        val message: String
    ) : BaseApi.Request

    /**
     * Has no error fields and implements no base response type.
     */
    data class Response(
        @SerializedName("authId")
        val authId: String,
        @SerializedName("authData")
        val authData: String,
        @SerializedName("authorizeRequestId")
        val authorizeRequestId: String,
    )
}
