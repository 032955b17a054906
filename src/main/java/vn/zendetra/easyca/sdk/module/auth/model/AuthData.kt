/*
 * Gson model of the authData JSON, whose challenge the controller signs.
 */
package vn.zendetra.easyca.sdk.module.auth.model

import com.google.gson.annotations.SerializedName

data class AuthData(
    @SerializedName("challenge")
    val challenge: String,

    @SerializedName("hashAlgo")
    val hashAlgo: String,

    @SerializedName("signAlgo")
    val signAlgo: String
)
