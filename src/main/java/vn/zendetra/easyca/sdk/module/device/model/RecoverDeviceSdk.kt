/*
 * Defines the internal SDK recovery call: the request carries an FCM token, a PIN and a recovery
 * code under snake_case keys, and the response holds only an error code and message.
 */
package vn.zendetra.easyca.sdk.module.device.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseSdk

internal interface RecoverDeviceSdk {

    @Keep
    data class Request(
        @SerializedName("fcm_token")
        val fcmToken: String,

        @SerializedName("pin_code")
        val pinCode: String,

        @SerializedName("recovery_code")
        val recoveryCode: String
    ) : BaseSdk.Request

    @Keep
    data class Response(
        @SerializedName("error_code")
        override val errorCode: String,

        @SerializedName("error_message")
        override val errorMessage: String
    ) : BaseSdk.Response

}
