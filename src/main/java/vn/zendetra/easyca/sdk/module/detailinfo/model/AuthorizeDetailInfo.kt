/*
 * Holds one authorization request's details as parsed by Gson, each property bound to the
 * same-named JSON key. Only initUserInfo and initEnvInfo are declared nullable. Quantity and time
 * are integers, while the creation and expiry times stay strings.
 */
package vn.zendetra.easyca.sdk.module.detailinfo.model

import com.google.gson.annotations.SerializedName

data class AuthorizeDetailInfo(
    @SerializedName("authorizeRequestId") val authorizeRequestId: String,
    @SerializedName("serial") val serial: String,
    @SerializedName("quantity") val quantity: Int,
    @SerializedName("time") val time: Int,
    @SerializedName("message") val message: String,
    @SerializedName("initUserInfo") val initUserInfo: String?,
    @SerializedName("initEnvInfo") val initEnvInfo: String?,
    @SerializedName("authId") val authId: String,
    @SerializedName("authData") val authData: String,
    @SerializedName("createTime") val createTime: String,
    @SerializedName("expireTime") val expireTime: String,
    @SerializedName("requestStatus") val requestStatus: String
)
