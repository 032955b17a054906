/*
 * Gson request body keyed by sessionId. The optional document fields and the additionalInfo map
 * default to null and are omitted by default Gson.
 */
package vn.zendetra.easyca.sdk.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SendConfirmationDocumentRequest(
    @SerializedName("sessionId")
    val sessionId: String,
    @SerializedName("documentType")
    val documentType: String? = null,
    @SerializedName("documentData")
    val documentData: String? = null,
    @SerializedName("additionalInfo")
    val additionalInfo: Map<String, String>? = null
)
