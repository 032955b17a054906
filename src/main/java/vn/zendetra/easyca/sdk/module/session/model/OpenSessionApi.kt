/*
 * Holds the JSON bodies for opening a session, read and written by Gson under each @SerializedName
 * key. The outer Request sends a password, while Id.Request sends an accessToken in its place, and
 * both implement BaseApi.Request through requestId.
 */
package vn.zendetra.easyca.sdk.module.session.model

import com.google.gson.annotations.SerializedName
import vn.zendetra.easyca.sdk.base.model.BaseApi

interface OpenSessionApi {
    /**
     * Renaming a Kotlin property leaves the wire key unchanged; editing a key string changes it.
     */
    data class Request(
        @SerializedName("requestId")
        override val requestId: String,
        @SerializedName("deviceId")
        val deviceId: String,
        @SerializedName("username")
        val username: String,
        @SerializedName("password")
        val password: String,
        @SerializedName("nonce")
        val nonce: String,
        @SerializedName("osVersion")
        val osVersion: String,
        @SerializedName("sdkVersion")
        val sdkVersion: String,
        @SerializedName("rememberMe")
        val rememberMe: Boolean,
        @SerializedName("partnerAppCode")
        val partnerAppCode: String,
    ) : BaseApi.Request

    /**
     * Gson fills these reflectively, so a reply missing a key can leave a null despite non-null
     * types.
     */
    data class Response(
        @SerializedName("deviceState")
        val deviceState: String,
        @SerializedName("accessToken")
        val accessToken: String,
        @SerializedName("refreshToken")
        val refreshToken: String,
    )

    interface Id {
        /**
         * The constructor parameter order differs from the outer Request, so positional calls do
         * not carry over.
         */
        data class Request(
            @SerializedName("requestId")
            override val requestId: String,
            @SerializedName("deviceId")
            val deviceId: String,
            @SerializedName("username")
            val username: String,
            @SerializedName("nonce")
            val nonce: String,
            @SerializedName("osVersion")
            val osVersion: String,
            @SerializedName("sdkVersion")
            val sdkVersion: String,
            @SerializedName("accessToken")
            val accessToken: String,
            @SerializedName("rememberMe")
            val rememberMe: Boolean,
            @SerializedName("partnerAppCode")
            val partnerAppCode: String,
        ) : BaseApi.Request

        /**
         * This is the same shape as the outer Response but a separate type, so neither can be
         * assigned to the other.
         */
        data class Response(
            @SerializedName("deviceState")
            val deviceState: String,
            @SerializedName("accessToken")
            val accessToken: String,
            @SerializedName("refreshToken")
            val refreshToken: String,
        )
    }
}
