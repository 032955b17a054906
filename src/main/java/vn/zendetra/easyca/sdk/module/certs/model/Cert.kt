/*
 * Models one certificate record read by Gson, with each JSON key mapped explicitly through
 * SerializedName so renaming a property does not change the wire format.
 */
package vn.zendetra.easyca.sdk.module.certs.model

import com.google.gson.annotations.SerializedName

/**
 * Validity dates stay as unparsed strings, and sign usage is a pair of Int counts, current and
 * maximum, with no check between them here; message is the only nullable field.
 */
data class Cert(@SerializedName("serial") val serial: String,
                @SerializedName("subject") val subject: String,
                @SerializedName("validFrom") val validFrom: String,
                @SerializedName("validTo") val validTo: String,
                @SerializedName("issuer") val issuer: String,
                @SerializedName("status") val status: String,
                @SerializedName("currentSignCount") val currentSignCount: Int,
                @SerializedName("maxSignCount") val maxSignCount: Int,
                @SerializedName("message") val message: String?,
                @SerializedName("raw") val raw: String,
                @SerializedName("email") val email: String,
                @SerializedName("phone") val phone: String,
                @SerializedName("packageName") val packageName: String,
                @SerializedName("packageSignName") val packageSignName: String)
