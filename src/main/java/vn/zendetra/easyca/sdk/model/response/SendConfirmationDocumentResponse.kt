/*
 * Holds the JSON reply to sending a confirmation document, which Gson maps by key: an integer
 * status plus optional data, message and error code.
 */
package vn.zendetra.easyca.sdk.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SendConfirmationDocumentResponse(
    @SerializedName("status")
    val status: Int,
    @SerializedName("data")
    val data: SendConfirmationDocumentData? = null,
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null
) {
    /**
     * Nested payload whose status is a string, read from its own key apart from the outer integer
     * status.
     */
    @Keep
    data class SendConfirmationDocumentData(
        @SerializedName("documentId")
        val documentId: String? = null,
        @SerializedName("status")
        val status: String? = null,
        @SerializedName("message")
        val message: String? = null
    )
}
