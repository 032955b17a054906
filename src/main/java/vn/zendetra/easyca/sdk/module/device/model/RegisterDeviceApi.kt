/*
 * Gson models for device registration: Init.Request sends a requestId and nonce, Init.Response
 * returns authId and authData, and the full Request carries an authId with a signature, recovery
 * code, FCM token, key pair fields and device info.
 */
package vn.zendetra.easyca.sdk.module.device.model

import com.google.gson.annotations.SerializedName
import vn.zendetra.easyca.sdk.base.model.BaseApi

interface RegisterDeviceApi {

    /**
     * JSON keys come from the annotations, not the property names, and the two kak fields use
     * snake_case unlike the rest.
     */
    data class Request(
        @SerializedName("requestId") override val requestId: String,
        @SerializedName("authId") val authId: String,
        @SerializedName("authSignature") val authSignature: String,
        @SerializedName("recoveryCode") val recoveryCode: String,
        @SerializedName("nonce") val nonce: String,
        @SerializedName("fcmToken") val fcmToken: String,
        @SerializedName("kak_public") val kakPublic: String,
        @SerializedName("kak_private_encrypted") val kakPrivateEncrypted: String,
        @SerializedName("deviceInfo") val deviceInfo: DeviceInfo
    ): BaseApi.Request

    interface Init {
        data class Request(
            @SerializedName("requestId") override val requestId: String,
            @SerializedName("nonce") val nonce: String
        ): BaseApi.Request

        data class Response(
            @SerializedName("authId") val authId: String,
            @SerializedName("authData") val authData: String
        )
    }
}
