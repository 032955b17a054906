/*
 * Holds the Gson-mapped request and response bodies for the confirm-sign API call. The JSON keys
 * come from SerializedName, so renaming a Kotlin property leaves the wire format unchanged.
 */
package vn.zendetra.easyca.sdk.module.sign.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseApi

interface ConfirmSignApi {
    /**
     * requestId overrides the BaseApi.Request member, while confirmInfo and nonce are specific to
     * this call.
     */
    data class Request(
        @SerializedName("requestId")
        override val requestId: String,
        @SerializedName("confirmInfo")
        val confirmInfo: ConfirmInfo,
        @SerializedName("nonce")
        val nonce: String,
    ) : BaseApi.Request {
        /**
         * Nested body sent as the confirmInfo object, with confirm serialized as a plain JSON
         * boolean.
         */
        data class ConfirmInfo(
            @SerializedName("signRequestId")
            val signRequestId: String,

            @SerializedName("authId")
            val authId: String,

            @SerializedName("authSignature")
            val authSignature: String,

            @SerializedName("confirm")
            val confirm: Boolean,
        )
    }

    /**
     * Unlike Request, Response implements no BaseApi type.
     */
    data class Response(
        @SerializedName("scaId")
        val scaId: String,

        @SerializedName("notiMsg")
        val notiMsg: String,

        @SerializedName("msgCaption")
        val msgCaption: String,
    )
}
