/*
 * Holds the relative path that both the logs Retrofit interface and the interceptor match on.
 */
package vn.zendetra.easyca.sdk.module.logs.repository

internal object LogsUrl {
    const val SHOW_LOGS = "showLogs"
}
