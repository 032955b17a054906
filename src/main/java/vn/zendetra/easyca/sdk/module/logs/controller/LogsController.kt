/*
 * Searches activity logs either on the server or locally. showLogs checks the page count, then
 * parses both dates, and only then takes one of two paths: the remote path through a Retrofit
 * LogsRepository or the local path through LoggerManager.search. Both paths end in a
 * ShowLogsSdk.Response.
 */
package vn.zendetra.easyca.sdk.module.logs.controller

import java.text.ParseException

import retrofit2.Retrofit

import vn.zendetra.easyca.sdk.base.controller.BaseController
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.base.repository.BaseUrl
import vn.zendetra.easyca.sdk.base.utils.DateTimeUtil
import vn.zendetra.easyca.sdk.manager.LoggerManager
import vn.zendetra.easyca.sdk.module.logs.exception.LogsError
import vn.zendetra.easyca.sdk.module.logs.exception.LogsException
import vn.zendetra.easyca.sdk.module.logs.model.ShowLogsApi
import vn.zendetra.easyca.sdk.module.logs.model.ShowLogsSdk
import vn.zendetra.easyca.sdk.module.logs.repository.LogsRepository

/**
 * Lớp controller thực hiện các chức năng xử lý, tra cứu nhật ký hoạt động
 * */
class LogsController : BaseController() {

    /**
     * A fresh client and Retrofit instance are built on every call, using the shared converter
     * factory and BaseUrl.HOST.
     */
    override fun getRepository(): LogsRepository {
        return BaseRepository.getHttpClient(true).let { client ->
            Retrofit.Builder()
                .addConverterFactory(BaseRepository.factory)
                .baseUrl(BaseUrl.HOST)
                .client(client.build())
                .build().create(LogsRepository::class.java)
        }
    }

    suspend fun showLogs(request: ShowLogsSdk.Request): ShowLogsSdk.Response {
        // A failed page-count check stops the call before any date parsing or search.
        if (!request.checkPageCount()) throw LogsException(LogsError.INVALID_DATA_INPUT)

        // The parsed dates are discarded, because parsing only validates the format. fromDate is
        // checked first, so a bad fromDate is reported before toDate is looked at. Only
        // ParseException is mapped to WRONG_FORMAT_DATE.
        try {
            DateTimeUtil.convertStringToDate(request.fromDate)
            DateTimeUtil.convertStringToDate(request.toDate)
        } catch (e: ParseException) {
            throw LogsException(LogsError.WRONG_FORMAT_DATE)
        }

        if (request.isRemote) {
            // Exceptions from the remote call are not caught here and reach the caller unchanged.
            val result = getRepository().showLogs(
                ShowLogsApi.Request(
                    requestId = getRequestId(),
                    pageSize = request.pageSize,
                    pageNumber = request.pageNumber,
                    fromDate = request.fromDate,
                    toDate = request.toDate,
                    level = request.level,
                    certSerial = request.certSerial,
                    functionName = request.functionName,
                )
            )
            // The single remote data object is wrapped as a one-element list; without one the
            // list is empty.
            return ShowLogsSdk.Response(
                errorCode = result.errorCode,
                errorMessage = result.errorMessage,
                logs = listOfNotNull(result.data),
            )
        } else {
            try {
                return LoggerManager.search(request).let { result ->
                    ShowLogsSdk.Response(result.errorCode, result.errorMessage, result.logs)
                }
            } catch (e: Exception) {
                // Any exception from the local search becomes SEARCH_LOG_ERROR, and the original
                // cause is not kept.
                throw LogsException(LogsError.SEARCH_LOG_ERROR)
            }
        }
    }
}
