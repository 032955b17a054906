/*
 * Declares the request body for the authorize API call, nested in an interface that holds nothing
 * else.
 */
package vn.zendetra.easyca.sdk.module.auth.model

import com.google.gson.annotations.SerializedName
import vn.zendetra.easyca.sdk.base.model.BaseApi

interface AuthorizeApi {
    /**
     * Gson writes camelCase keys here, unlike the snake_case SDK model; requestId and nonce
     * override the BaseApi.Request and Nonce contracts.
     */
    data class Request(
        @SerializedName("requestId")
        override val requestId: String,
        @SerializedName("authorizeRequestId")
        val authorizeRequestId: String,
        @SerializedName("authId")
        val authId: String,
        @SerializedName("authSignature")
        val authSignature: String,
        @SerializedName("nonce")
        override val nonce: String,
        @SerializedName("confirm")
        val confirm: Boolean
    ) : BaseApi.Request, BaseApi.Request.Nonce
}
