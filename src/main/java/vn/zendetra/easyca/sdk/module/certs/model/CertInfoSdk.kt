/*
 * Defines the Gson-mapped request and response for looking up one certificate by serial, using
 * snake_case JSON keys.
 */
package vn.zendetra.easyca.sdk.module.certs.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseSdk

internal interface CertInfoSdk {
    data class Request(
        @SerializedName("serial")
        val serial: String
    ) : BaseSdk.Request

    /**
     * cert_info is declared nullable, so callers must handle a response without a certificate.
     */
    data class Response(
        @SerializedName("error_code")
        override val errorCode: String,
        @SerializedName("error_message")
        override val errorMessage: String,
        @SerializedName("cert_info")
        val certInfo: Cert?
    ) : BaseSdk.Response
}
