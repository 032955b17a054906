/*
 * Describes one signing request as Gson reads it from JSON, with each property bound by
 * @SerializedName to its camelCase key.
 */
package vn.zendetra.easyca.sdk.module.detailinfo.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is a non-null String except signAppInfo and signEnvInfo, so createTime, expireTime
 * and requestStatus arrive as raw text rather than parsed values.
 */
data class SigningDetailInfo(
    @SerializedName("signRequestId") val signRequestId: String,
    @SerializedName("serial") val serial: String,
    @SerializedName("certSubject") val certSubject: String,
    @SerializedName("dtbs") val dtbs: String,
    @SerializedName("signAppInfo") val signAppInfo: String?,
    @SerializedName("signEnvInfo") val signEnvInfo: String?,
    @SerializedName("confirmSignData") val confirmSignData: String,
    @SerializedName("authId") val authId: String,
    @SerializedName("authData") val authData: String,
    @SerializedName("createTime") val createTime: String,
    @SerializedName("expireTime") val expireTime: String,
    @SerializedName("requestStatus") val requestStatus: String
)
