/*
 * Gson model of one authorization record, with each property read from the JSON key of the same
 * name. It holds the serial, quantity, time and message also sent by initAuthorize, plus the
 * returned authId and authData. Its create and expire times are strings.
 */
package vn.zendetra.easyca.sdk.module.auth.model

import com.google.gson.annotations.SerializedName

data class Authorize(
    @SerializedName("authorizeRequestId")
    val authorizeRequestId: String,

    @SerializedName("serial")
    val serial: String,

    @SerializedName("quantity")
    val quantity: Int,

    @SerializedName("time")
    val time: Int,

    @SerializedName("message")
    val message: String,

    @SerializedName("initUserInfo")
    val initUserInfo: String,

    @SerializedName("initEnvInfo")
    val initEnvInfo: String,

    @SerializedName("authId")
    val authId: String,

    @SerializedName("authData")
    val authData: String,

    @SerializedName("createTime")
    val createTime: String,

    @SerializedName("expireTime")
    val expireTime: String
)
