/*
 * Pairs the SDK-side authorize request with its error-code response, both mapped by Gson to
 * snake_case keys.
 */
package vn.zendetra.easyca.sdk.module.auth.model

import com.google.gson.annotations.SerializedName
import vn.zendetra.easyca.sdk.base.model.BaseSdk

interface AuthorizeSdk {
    /**
     * Takes the authId, authData and authorizeRequestId that InitAuthorizeApi.Response returns,
     * plus the user's PIN and a confirm flag.
     */
    data class Request(
        @SerializedName("auth_id")
        val authId: String,
        @SerializedName("auth_data")
        val authData: String,
        @SerializedName("authorize_request_id")
        val authorizeRequestId: String,
        @SerializedName("user_pin")
        val userPin: String,
        @SerializedName("confirm")
        val confirm: Boolean
    )

    /**
     * Carries only errorCode and errorMessage, the two properties it overrides from
     * BaseSdk.Response.
     */
    data class Response(
        @SerializedName("error_code")
        override val errorCode: String,
        @SerializedName("error_message")
        override val errorMessage: String
    ) : BaseSdk.Response
}
