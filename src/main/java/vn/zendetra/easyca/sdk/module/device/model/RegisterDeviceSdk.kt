/*
 * Gson models for the SDK-level registration call: the request takes an FCM token, PIN and
 * recovery code under snake_case keys, and the response reports an error code and message.
 */
package vn.zendetra.easyca.sdk.module.device.model

import com.google.gson.annotations.SerializedName
import vn.zendetra.easyca.sdk.base.model.BaseSdk

interface RegisterDeviceSdk {

    data class Request(
        @SerializedName("fcm_token") val fcmToken: String,
        @SerializedName("pin_code") val pinCode: String,
        @SerializedName("recovery_code") val recoveryCode: String,
    ): BaseSdk.Request

    data class Response(
        @SerializedName("error_code") override val errorCode: String,
        @SerializedName("error_message") override val errorMessage: String
    ): BaseSdk.Response
}
