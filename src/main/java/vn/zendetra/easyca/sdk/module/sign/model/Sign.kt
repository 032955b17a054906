/*
 * One sign request entry as delivered inside ListSignSdk.Response, with each JSON key identical to
 * its property name.
 */
package vn.zendetra.easyca.sdk.module.sign.model

import com.google.gson.annotations.SerializedName

/**
 * Only signAppInfo and signEnvInfo accept null; times such as createTime and expireTime stay
 * unparsed strings.
 */
data class Sign(
    @SerializedName("signRequestId")
    val signRequestId: String,

    @SerializedName("serial")
    val serial: String,

    @SerializedName("certSubject")
    val certSubject: String,

    @SerializedName("dtbs")
    val dtbs: String,

    @SerializedName("authId")
    val authId: String,

    @SerializedName("authData")
    val authData: String,

    @SerializedName("createTime")
    val createTime: String,

    @SerializedName("expireTime")
    val expireTime: String,

    @SerializedName("signAppInfo")
    val signAppInfo: String?,

    @SerializedName("signEnvInfo")
    val signEnvInfo: String?,

    @SerializedName("confirmSignData")
    val confirmSignData: String,
)
