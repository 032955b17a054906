/*
 * Describes a device as a JSON object with name, id and OS fields, which RecoverDeviceApi.Request
 * nests under deviceInfo.
 */
package vn.zendetra.easyca.sdk.module.device.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeviceInfo(
    @SerializedName("name")
    val name: String,

    @SerializedName("deviceId")
    val deviceId: String,

    @SerializedName("osType")
    val osType: String,

    @SerializedName("osVersion")
    val osVersion: String
)
