package vn.zendetra.easyca.sdk.module.common.model

import com.google.gson.annotations.SerializedName
import vn.zendetra.easyca.sdk.base.model.BaseApi

/**
 * Initialize API model.
 *
 */
interface InitializeApi {

    /**
     * JSON keys here are camelCase ("licenseCode"), while InitializeSdk.Request uses
     * "license_code". The same license value is therefore sent under a different key from the one
     * the SDK request accepts.
     */
    data class Request(

        @SerializedName("requestId")
        override val requestId: String,

        @SerializedName("deviceId")
        val deviceId: String,

        /**
         * Là mã mà hệ thống EasySign cấp cho đối tác để kích hoạt sử dụng hệ thống.
         */
        @SerializedName("licenseCode")
        val licenseCode: String

    ) : BaseApi.Request

    /**
     * Response data tìm thấy từ API.
     *
     * @param name Tên application.
     *
     * @param code Mã application.
     *
     */
    data class Response(

        @SerializedName("name")
        val name: String,

        /**
         * Mã của đối tác.
         */
        @SerializedName("code")
        val code: String,

        /**
         * Phiên bản hiện tại của hệ thống EasySign.
         */
        @SerializedName("version")
        val version: String,

        @SerializedName("sdkVersion")
        val sdkVersion: String,

    )


}
