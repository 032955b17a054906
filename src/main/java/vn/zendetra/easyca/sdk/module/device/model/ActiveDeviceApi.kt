/*
 * Holds the JSON request body for activating a device, with each field written by Gson under its
 * SerializedName key.
 */
package vn.zendetra.easyca.sdk.module.device.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseApi

interface ActiveDeviceApi {

    /**
     * Keep stops shrinking from renaming fields that Gson reads reflectively, and requestId
     * overrides the property that BaseApi.Request requires.
     */
    @Keep
    data class Request(
        @SerializedName("requestId")
        override val requestId: String,

        @SerializedName("authId")
        val authId: String,

        @SerializedName("authSignature")
        val authSignature: String,

        @SerializedName("fcmToken")
        val fcmToken: String
    ) : BaseApi.Request

}
