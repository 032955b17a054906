/*
 * Defines the camelCase request body for verifying a certificate by serial, carrying the requestId
 * declared by BaseApi.Request.
 */
package vn.zendetra.easyca.sdk.module.certs.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseApi

interface VerifyCertApi {
    data class Request(
        @SerializedName("requestId")
        override val requestId: String,
        @SerializedName("serial")
        val serial: String
    ) : BaseApi.Request
}
