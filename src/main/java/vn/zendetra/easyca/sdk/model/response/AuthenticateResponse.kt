package vn.zendetra.easyca.sdk.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Response model for Authentication API
 */
@Keep
data class AuthenticateResponse(
    @SerializedName("status")
    val status: Int,
    
    @SerializedName("data")
    val data: AuthenticateData? = null,
    
    @SerializedName("msg")
    val msg: String? = null,
    
    @SerializedName("errorCode")
    val errorCode: String? = null
) {
    /**
     * Authenticate Data
     */
    @Keep
    data class AuthenticateData(
        @SerializedName("token")
        val token: String,
        
        @SerializedName("userId")
        val userId: Int
    )
}
