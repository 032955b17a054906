/*
 * One log entry; Gson maps the time, level, logger and message JSON keys onto its fields.
 */
package vn.zendetra.easyca.sdk.module.logs.model

import com.google.gson.annotations.SerializedName

data class Log(
    @SerializedName("time")
    val time: String,
    @SerializedName("level")
    val level: String,
    @SerializedName("logger")
    val logger: String,
    @SerializedName("message")
    val message: String,
)
