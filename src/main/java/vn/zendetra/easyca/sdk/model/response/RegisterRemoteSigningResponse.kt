package vn.zendetra.easyca.sdk.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Response model for Register Remote Signing API
 */
@Keep
data class RegisterRemoteSigningResponse(
    @SerializedName("status")
    val status: Int,
    
    @SerializedName("data")
    val data: RegisterRemoteSigningData? = null,
    
    @SerializedName("msg")
    val msg: String? = null,
    
    @SerializedName("errorCode")
    val errorCode: String? = null
) {
    /**
     * Register Remote Signing Data
     */
    @Keep
    data class RegisterRemoteSigningData(
        @SerializedName("sessionId")
        val sessionId: String
    )
}
