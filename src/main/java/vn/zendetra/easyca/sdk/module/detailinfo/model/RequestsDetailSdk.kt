/*
 * Holds the Gson-mapped shapes for one detail lookup: a Request keyed by uuid and requestId, and
 * two responses that share the BaseSdk.Response error fields.
 */
package vn.zendetra.easyca.sdk.module.detailinfo.model

import com.google.gson.annotations.SerializedName
import vn.zendetra.easyca.sdk.base.model.BaseSdk

interface RequestsDetailSdk {

    data class Request(
        @SerializedName("uuid") val uuid: String,
        @SerializedName("requestId") val requestId: String
    ) : BaseSdk.Request

    /**
     * The sign_info payload is nullable, so callers must handle a response that carries only
     * error_code and error_message.
     */
    data class ResponseSign(
        @SerializedName("error_code") override val errorCode: String,
        @SerializedName("error_message") override val errorMessage: String,
        @SerializedName("sign_info") val signInfo: SigningDetailInfo?
    ) : BaseSdk.Response

    data class ResponseAuth(
        @SerializedName("error_code") override val errorCode: String,
        @SerializedName("error_message") override val errorMessage: String,
        @SerializedName("authorize_info") val authInfo: AuthorizeDetailInfo?
    ) : BaseSdk.Response
}
