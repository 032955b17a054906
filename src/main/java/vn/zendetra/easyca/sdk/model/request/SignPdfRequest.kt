package vn.zendetra.easyca.sdk.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Request model for Sign PDF API
 */
@Keep
data class SignPdfRequest(
    @SerializedName("signingRequestContents")
    val signingRequestContents: List<SigningRequestContent>
) {
    /**
     * Signing Request Content
     */
    @Keep
    data class SigningRequestContent(
        @SerializedName("data")
        val data: String,
        
        @SerializedName("documentName")
        val documentName: String,
        
        @SerializedName("location")
        val location: Location? = null, // Optional: Vị trí hiển thị chữ ký visible
        
        @SerializedName("extraInfo")
        val extraInfo: ExtraInfo? = null, // Optional
        
        @SerializedName("imageSignature")
        val imageSignature: String? = null // Optional
    ) {
        /**
         * Extra Info
         */
        @Keep
        data class ExtraInfo(
            @SerializedName("pageNum")
            val pageNum: Int? = null
        )
        
        /**
         * Location for visible signature
         */
        @Keep
        data class Location(
            @SerializedName("visibleX")
            val visibleX: Int,
            
            @SerializedName("visibleY")
            val visibleY: Int,
            
            @SerializedName("visibleWidth")
            val visibleWidth: Int,
            
            @SerializedName("visibleHeight")
            val visibleHeight: Int
        )
    }
}
