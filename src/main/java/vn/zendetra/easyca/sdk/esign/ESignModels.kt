package vn.zendetra.easyca.sdk.esign

import androidx.annotation.Keep
import org.json.JSONObject

/**
 * Data models cho eSign SDK.
 *
 * ## [ESignOpenSessionResult]
 * Kết quả mở session.
 *
 * ## [ESignApiResponse]
 * Kết quả gọi API, parse từ chuỗi JSON bằng [ESignApiResponse.parse].
 *
 * ## [ESignPdfResult]
 * Kết quả ký PDF, parse từ chuỗi JSON bằng [ESignPdfResult.parse].
 *
 * ## [SignRequestInfo]
 * Thông tin yêu cầu ký.
 *
 * ## [CertInfo]
 * Thông tin certificate.
 *
 * ## [AuthorizeInfo]
 * Thông tin Authorize, gồm authId + authData.
 */
@Keep
class ESignModels {
    /**
     * Kết quả mở session.
     * @param deviceState Trạng thái thiết bị
     * @param code        Mã trạng thái
     * @param message     Mô tả
     */
    @Keep
    data class ESignOpenSessionResult(
        val deviceState: String,
        val code: String,
        val message: String
    )

    /**
     * Response từ API.
     * @param status    Mã trạng thái
     * @param msg       Thông báo từ server
     * @param errorCode Mã lỗi (null nếu rỗng)
     * @param data      Dữ liệu trả về
     * @param response  Chuỗi response gốc
     */
    @Keep
    data class ESignApiResponse(
        val status: Int,
        val msg: String,
        val errorCode: String? = null,
        val data: ESignApiResponseData? = null,
        val response: String? = null
    ) {
        companion object {
            /** JSON không hợp lệ → status 0, msg rỗng, chỉ giữ response gốc. */
            fun parse(rawResponse: String): ESignApiResponse {
                return try {
                    val json = JSONObject(rawResponse)
                    ESignApiResponse(
                        status = json.optInt("status", 0),
                        msg = json.optString("msg", ""),
                        errorCode = json.optString("errorCode", "").ifEmpty { null },
                        data = if (json.has("data") && !json.isNull("data") && json.get("data") is JSONObject) {
                            // Only an object-valued "data" is parsed. An array, string or number
                            // leaves data null while status and msg are still kept.
                            val dataObj = json.get("data") as JSONObject
                            ESignApiResponseData.fromJson(dataObj)
                        } else null,
                        response = rawResponse
                    )
                } catch (_: Exception) {
                    // Any failure, including text that is not JSON, gives status 0 with the raw
                    // text kept in response. A server that really sent status 0 looks the same.
                    ESignApiResponse(0, "", null, null, rawResponse)
                }
            }
        }

        /**
         * Nội dung của field "data" trong response API.
         *
         * Các field khác ngoài "sessionId" được lưu trong [extra]; giá trị không phải
         * String/Int/Boolean/Double được lưu dưới dạng chuỗi.
         */
        @Keep
        data class ESignApiResponseData(
            val sessionId: String? = null,
            val extra: Map<String, Any?> = emptyMap()
        ) {
            companion object {
                fun fromJson(json: JSONObject): ESignApiResponseData {
                    // An empty "sessionId" is treated like a missing one and becomes null. The key
                    // never goes into extra.
                    val sessionId = json.optString("sessionId", "").ifEmpty { null }
                    // mutableMapOf keeps insertion order, so extra follows the order in which
                    // keys() returns the fields.
                    val extra = mutableMapOf<String, Any?>()
                    val keys = json.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        if (key == "sessionId") continue
                        val value = json.get(key)
                        // Same rule as in ESignPdfData: other value types, including nested
                        // objects, arrays and JSON null, are kept only as their string form.
                        when (value) {
                            is String, is Int, is Boolean, is Double -> extra[key] = value
                            else -> extra[key] = value.toString()
                        }
                    }
                    return ESignApiResponseData(sessionId = sessionId, extra = extra)
                }
            }

        }
    }

    /**
     * Kết quả ký PDF.
     * @param status    Mã trạng thái
     * @param msg       Thông báo từ server
     * @param errorCode Mã lỗi (null nếu rỗng)
     * @param data      Dữ liệu trả về
     * @param response  Chuỗi response gốc
     */
    @Keep
    data class ESignPdfResult(
        val status: Int,
        val msg: String,
        val errorCode: String? = null,
        val data: ESignPdfData? = null,
        val response: String? = null
    ) {
        companion object {
            /** JSON không hợp lệ → status 0, msg rỗng, chỉ giữ response gốc. */
            fun parse(rawResponse: String): ESignPdfResult {
                return try {
                    val json = JSONObject(rawResponse)
                    ESignPdfResult(
                        status = json.optInt("status", 0),
                        msg = json.optString("msg", ""),
                        errorCode = json.optString("errorCode", "").ifEmpty { null },
                        data = if (json.has("data") && !json.isNull("data")) {
                            // getJSONObject throws when "data" is not an object, so a string or
                            // array there sends the whole parse to the catch below and the status
                            // and msg are lost as well.
                            val dataObj = json.getJSONObject("data")
                            ESignPdfData.fromJson(dataObj)
                        } else null,
                        response = rawResponse
                    )
                } catch (_: Exception) {
                    ESignPdfResult(0, "", null, null, rawResponse)
                }
            }
        }

        /**
         * Nội dung của field "data" trong response API.
         *
         * [transactionId] lấy từ "transactionId", nếu không có thì từ "signRequestId".
         * Các field còn lại được lưu trong [extra].
         */
        @Keep
        data class ESignPdfData(
            val transactionId: String,
            val extra: Map<String, Any?> = emptyMap()
        ) {
            companion object {
                fun fromJson(json: JSONObject): ESignPdfData {
                    // "transactionId" wins whenever the key exists, even if its value is empty.
                    // "signRequestId" is used only when "transactionId" is absent, and with
                    // neither key the id is an empty string, never null.
                    val txId = json.optString("transactionId", json.optString("signRequestId", ""))
                    val extra = mutableMapOf<String, Any?>()
                    val keys = json.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // Both id keys are skipped here, so when both exist the "signRequestId"
                        // value is kept nowhere.
                        if (key == "transactionId" || key == "signRequestId") continue
                        val value = json.get(key)
                        // Anything other than String, Int, Boolean or Double is stored as its
                        // toString text. This covers nested objects, arrays and JSON null, so
                        // extra never holds nested structures.
                        when (value) {
                            is String, is Int, is Boolean, is Double -> extra[key] = value
                            else -> extra[key] = value.toString()
                        }
                    }
                    return ESignPdfData(transactionId = txId, extra = extra)
                }
            }

}
    }

    /**
     * Thông tin yêu cầu ký.
     *
     * @param requestId ID yêu cầu ký
     * @param authId    ID authorize
     * @param authData  Dữ liệu authorize
     */
    @Keep
    data class SignRequestInfo(
        val requestId: String,
        val authId: String? = null,
        val authData: String? = null
    )

    /**
     * Thông tin certificate.
     *
     * @param serial     Serial number
     * @param subject    Subject DN
     * @param validFrom  Ngày bắt đầu hiệu lực
     * @param validTo    Ngày hết hạn
     */
    @Keep
    data class CertInfo(
        val serial: String,
        val subject: String,
        val validFrom: String? = null,
        val validTo: String? = null
    )

    /**
     * Thông tin Authorize.
     *
     * @param authorizeRequestId  ID phiên authorize
     * @param serial              Serial được ủy quyền
     * @param quantity            Số lượng
     * @param time                Thời gian hiệu lực
     * @param message             Thông báo từ server
     * @param authId              ID authorize
     * @param authData            Dữ liệu authorize
     * @param createTime          Thời điểm tạo
     * @param expireTime          Thời điểm hết hạn
     */
    @Keep
    data class AuthorizeInfo(
        val authorizeRequestId: String,
        val serial: String,
        val quantity: Int,
        val time: Int,
        val message: String? = null,
        val authId: String? = null,
        val authData: String? = null,
        val createTime: String? = null,
        val expireTime: String? = null
    )
}
