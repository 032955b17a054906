/*
 * Declares the Retrofit API for logs: showLogs posts a ShowLogsApi.Request as the body to the
 * SHOW_LOGS path and suspends until the reply is parsed into BaseApi.Response<Log>.
 */
package vn.zendetra.easyca.sdk.module.logs.repository

import retrofit2.http.Body
import retrofit2.http.POST
import vn.zendetra.easyca.sdk.base.model.BaseApi
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.module.logs.model.Log
import vn.zendetra.easyca.sdk.module.logs.model.ShowLogsApi

interface LogsRepository : BaseRepository {
    @POST(LogsUrl.SHOW_LOGS)
    suspend fun showLogs(@Body request: ShowLogsApi.Request): BaseApi.Response<Log>
}
