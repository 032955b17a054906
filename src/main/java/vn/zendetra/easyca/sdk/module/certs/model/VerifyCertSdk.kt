/*
 * Defines the snake_case request and response for verifying a certificate by serial.
 */
package vn.zendetra.easyca.sdk.module.certs.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseSdk

interface VerifyCertSdk {
    data class Request(
        @SerializedName("serial")
        val serial: String
    ) : BaseSdk.Request

    /**
     * Carries no payload, so the verification outcome is read from error_code and error_message.
     */
    data class Response(
        @SerializedName("error_code")
        override val errorCode: String,
        @SerializedName("error_message")
        override val errorMessage: String
    ) : BaseSdk.Response
}
