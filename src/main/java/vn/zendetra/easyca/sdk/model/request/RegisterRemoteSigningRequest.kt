/*
 * Gson request body for registering remote signing. Every field is required except sessionId,
 * which defaults to null and is then left out of the JSON under Gson's default settings.
 */
package vn.zendetra.easyca.sdk.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RegisterRemoteSigningRequest(
    @SerializedName("serviceCode")
    val serviceCode: String,
    @SerializedName("certType")
    val certType: String,
    @SerializedName("fullName")
    val fullName: String,
    @SerializedName("idNumber")
    val idNumber: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("callbackUrl")
    val callbackUrl: String,
    @SerializedName("sessionId")
    val sessionId: String? = null
)
