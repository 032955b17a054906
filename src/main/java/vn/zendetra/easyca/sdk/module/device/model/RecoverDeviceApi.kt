/*
 * Models the server exchange for recovering a device: the request sends a request id, a nonce and
 * the device description, and the response returns auth data and a key pair whose private half
 * arrives encrypted.
 */
package vn.zendetra.easyca.sdk.module.device.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseApi
import vn.zendetra.easyca.sdk.module.auth.model.AuthData

interface RecoverDeviceApi {

    @Keep
    data class Request(
        @SerializedName("requestId")
        override val requestId: String,

        @SerializedName("nonce")
        val nonce: String,

        @SerializedName("deviceInfo")
        val deviceInfo: DeviceInfo
    ) : BaseApi.Request

    /**
     * The property authData maps to the JSON key authDataDTO, so parsing depends on that
     * annotation matching the server's key.
     */
    @Keep
    data class Response(
        @SerializedName("authId")
        val authId: String,

        @SerializedName("authDataDTO")
        val authData: AuthData,

        @SerializedName("kakPublic")
        val kakPublic: String,

        @SerializedName("kakPrivateEncrypted")
        val kakPrivateEncrypted: String
    )

}
