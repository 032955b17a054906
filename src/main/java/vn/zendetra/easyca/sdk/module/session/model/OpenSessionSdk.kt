/*
 * Gson-mapped request and response shapes for opening a session, one pair for login by username
 * and password and a nested Id pair for login by username and access token. Each request
 * implements BaseSdk.Request and each response implements BaseSdk.Response, whose errorCode and
 * errorMessage both responses override.
 */
package vn.zendetra.easyca.sdk.module.session.model

import com.google.gson.annotations.SerializedName
import vn.zendetra.easyca.sdk.base.model.BaseSdk

interface OpenSessionSdk {

    /**
     * JSON keys come from SerializedName, so renaming a Kotlin property leaves the wire format
     * unchanged.
     */
    data class Request(
        @SerializedName("username")
        val username: String,
        @SerializedName("password")
        val password: String,
        @SerializedName("remember_me")
        val rememberMe: Boolean,
    ) : BaseSdk.Request

    data class Response(
        @SerializedName("error_code")
        override val errorCode: String,
        @SerializedName("error_message")
        override val errorMessage: String,
        @SerializedName("create_time")
        val createTime: String,
        @SerializedName("expire_time")
        val expireTime: String,
        @SerializedName("session_info")
        val sessionInfo: String,
        @SerializedName("device_state")
        val deviceState: String,
    ) : BaseSdk.Response

    interface Id {
        /**
         * Unlike the outer request, these keys are camelCase, such as accessToken and rememberMe.
         */
        data class Request(
            @SerializedName("username")
            val username: String,
            @SerializedName("accessToken")
            val accessToken: String,
            @SerializedName("rememberMe")
            val rememberMe: Boolean,
        ) : BaseSdk.Request

        data class Response(
            @SerializedName("error_code")
            override val errorCode: String,
            @SerializedName("error_message")
            override val errorMessage: String,
            @SerializedName("device_state")
            val deviceState: String?,
        ) : BaseSdk.Response
    }
}
