/*
 * Gson-mapped request and response for starting an authorization at the SDK layer; the response
 * wraps the API-layer payload beside the shared error fields.
 */
package vn.zendetra.easyca.sdk.module.auth.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseSdk

interface InitAuthorizeSdk {
    data class Request(
        @SerializedName("serial") val serial: String,
        @SerializedName("quantity") val quantity: Int,
        @SerializedName("time") val time: Int,
        @SerializedName("message") val message: String
    )

    /**
     * Gson leaves authorize null when the init_authorize key is absent, so callers check it before
     * use.
     */
    data class Response(
        @SerializedName("error_code") override val errorCode: String,
        @SerializedName("error_message") override val errorMessage: String,
        @SerializedName("init_authorize") val authorize: InitAuthorizeApi.Response?,
    ) : BaseSdk.Response
}
