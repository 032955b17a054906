/*
 * Maps the confirm-sign call at the SDK layer using snake_case JSON keys, unlike the camelCase
 * keys of ConfirmSignApi.
 */
package vn.zendetra.easyca.sdk.module.sign.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseSdk

interface ConfirmSignSdk {
    /**
     * The PIN travels under user_pin although the property is named pinCode.
     */
    data class Request(
        @SerializedName("user_pin")
        val pinCode: String,

        @SerializedName("auth_id")
        val authId: String,

        @SerializedName("auth_data")
        val authData: String,

        @SerializedName("confirm")
        val confirm: Boolean,

        @SerializedName("sign_request_id")
        val signRequestId: String,
    ) : BaseSdk.Request

    /**
     * error_code and error_message are both strings, overriding the BaseSdk.Response members.
     */
    data class Response(
        @SerializedName("error_code")
        override val errorCode: String,

        @SerializedName("error_message")
        override val errorMessage: String,
    ) : BaseSdk.Response
}
