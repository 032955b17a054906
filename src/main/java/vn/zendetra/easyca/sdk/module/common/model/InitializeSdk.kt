package vn.zendetra.easyca.sdk.module.common.model

import com.google.gson.annotations.SerializedName
import vn.zendetra.easyca.sdk.base.model.BaseSdk

/**
 * Initialize model.
 *
 */
interface InitializeSdk {

    /**
     * Initialize request model.
     *
     * @param licenseCode Mã hóa xác thực được cấp bởi nhà cung cấp.
     *
     */
    data class Request(

        @SerializedName("license_code")
        val licenseCode: String

    ) : BaseSdk.Request

    /**
     * Initialize response model.
     *
     * @param errorCode Mã lỗi nếu có.
     *
     * @param errorMessage Thông báo lỗi nếu có.
     *
     */
    data class Response(

        @SerializedName("error_code")
        override val errorCode: String,

        @SerializedName("error_message")
        override val errorMessage: String

    ) : BaseSdk.Response
}
