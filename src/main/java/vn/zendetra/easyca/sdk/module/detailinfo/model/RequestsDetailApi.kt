/*
 * Describes the JSON body sent to fetch request details: a uuid, the requestId that
 * BaseApi.Request declares, and a type naming the detail kind.
 */
package vn.zendetra.easyca.sdk.module.detailinfo.model

import com.google.gson.annotations.SerializedName

import vn.zendetra.easyca.sdk.base.model.BaseApi

interface RequestsDetailApi {
    data class Request(
        @SerializedName("uuid")
        val uuid: String,
        @SerializedName("requestId")
        override val requestId: String,
        @SerializedName("type")
        val type: String
    ) : BaseApi.Request

}
