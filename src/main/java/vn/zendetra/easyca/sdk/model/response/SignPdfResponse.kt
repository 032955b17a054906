/*
 * Holds the JSON reply to a PDF signing call; data, when present, carries the sign request id.
 */
package vn.zendetra.easyca.sdk.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SignPdfResponse(
    @SerializedName("status")
    val status: Int,
    @SerializedName("data")
    val data: SignPdfData? = null,
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null
) {
    @Keep
    data class SignPdfData(
        @SerializedName("signRequestId")
        val signRequestId: String? = null
    )
}
