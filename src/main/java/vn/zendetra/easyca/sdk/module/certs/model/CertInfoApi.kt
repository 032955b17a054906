/*
 * Describes the wire request for a certificate-info call: the BaseApi request id plus the
 * certificate serial, under fixed Gson key names.
 */
package vn.zendetra.easyca.sdk.module.certs.model

import com.google.gson.annotations.SerializedName
import vn.zendetra.easyca.sdk.base.model.BaseApi

interface CertInfoApi {
    data class Request(@SerializedName("requestId") override val requestId: String,
                       @SerializedName("serial") val serial: String) : BaseApi.Request
}
