/*
 * Gson-mapped authentication bodies: the request carries username and password, and the response's
 * id_token key maps to idToken.
 */
package vn.zendetra.easyca.sdk.module.session.model

import com.google.gson.annotations.SerializedName

interface AuthenticateApi {
    data class Request(
        @SerializedName("username") val username: String,
        @SerializedName("password") val password: String
    )

    data class Response(
        @SerializedName("id_token") val idToken: String
    )
}
