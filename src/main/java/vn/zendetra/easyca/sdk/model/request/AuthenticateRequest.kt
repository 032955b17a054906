/*
 * Gson request body that carries login credentials under the JSON keys username and password.
 */
package vn.zendetra.easyca.sdk.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AuthenticateRequest(
    @SerializedName("username")
    val username: String,
    @SerializedName("password")
    val password: String
)
