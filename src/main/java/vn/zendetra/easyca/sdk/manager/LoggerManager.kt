/*
 * Keeps an app-private log file and mirrors each entry to logcat. init must run first. It opens
 * the logs directory, picks a file named by the current time formatted with DATE_PATTERN, and
 * deletes files last modified more than 31 days ago. Each info, warn, error or debug call prepends
 * one JSON Log line to that file, so the newest entries come first. search reads files back,
 * filters them and returns one page.
 */
package vn.zendetra.easyca.sdk.manager

import android.content.Context
import vn.zendetra.easyca.sdk.base.exception.BaseError
import vn.zendetra.easyca.sdk.base.model.Base
import vn.zendetra.easyca.sdk.base.model.Base.Companion.toJson
import vn.zendetra.easyca.sdk.base.utils.CommonUtil
import vn.zendetra.easyca.sdk.base.utils.DateTimeUtil
import vn.zendetra.easyca.sdk.module.logs.model.Log
import vn.zendetra.easyca.sdk.module.logs.model.ShowLogsSdk
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

internal object LoggerManager {

  /**
   * priority is the android.util.Log constant passed to logcat. The enum name is what each record
   * stores as its level.
   */
  enum class Level(
    val priority: Int
  ) {
    INFO(android.util.Log.INFO),
    WARN(android.util.Log.WARN),
    DEBUG(android.util.Log.DEBUG),
    ERROR(android.util.Log.ERROR);
  }

  private lateinit var dir: File
  /**
   * Chosen once in init, so all later writes go to this file until init runs again, even after the
   * formatted time changes.
   */
  private lateinit var file: File
  private const val MAX_FILE_SIZE = 1024 * 1024
  private const val MAX_FILE_PERIOD = 86400 * 1000 * 31L // 31 days in milliseconds

  private fun getFileName(): String {
    return DateTimeUtil.getTime(DateTimeUtil.DATE_PATTERN)
  }

  private fun set(
    level: Level,
    logger: String,
    message: String
  ) {
    val log = Log(
      time = DateTimeUtil.getTime(DateTimeUtil.DATE_TIME_PATTERN),
      level = level.name,
      logger = logger,
      message = message
    ).toJson()
    // Rewrites the whole file on each call to put the new line on top, so the cost grows with file
    // size. search parses line by line, so each record must serialize to a single line.
    file.writeText("$log\n${file.readText()}")
    android.util.Log.println(level.priority, logger, log)
  }

  fun init(context: Context) {
    dir = context.getDir("logs", Context.MODE_PRIVATE)
    file = File(dir, getFileName())
    if (!file.exists()) file.createNewFile()

    // delete log files older than MAX_FILE_PERIOD
    dir.listFiles()?.forEach {
      // For example, a file last modified at time T is deleted on the first init after T plus 31
      // days.
      val period = MAX_FILE_PERIOD + it.lastModified()
      if (period < CommonUtil.getCurrentTimestamp()) {
        it.delete()
      }
    }
  }

  /**
   * Empties only the current file. Older files in the directory are kept.
   */
  fun clean() {
    file.writeText("")
  }

  fun info(logger: String, message: String) {
    set(Level.INFO, logger, message)
  }

  fun warn(logger: String, message: String) {
    set(Level.WARN, logger, message)
  }

  fun error(logger: String, message: String) {
    set(Level.ERROR, logger, message)
  }

  fun debug(logger: String, message: String) {
    set(Level.DEBUG, logger, message)
  }

  fun search(request: ShowLogsSdk.Request): ShowLogsSdk.Response {
    val data = mutableListOf<Log>()
    // Files are selected by last-modified time within fromDate..toDate inclusive, not by the times
    // inside their records.
    dir.listFiles()?.filter {
      val fromTimestamp = DateTimeUtil.getTimestamp(request.fromDate)
      val toTimestamp = DateTimeUtil.getTimestamp(request.toDate)
      (fromTimestamp..toTimestamp).contains(it.lastModified())
    }?.forEach {
      val fileInputStream = FileInputStream(it)
      val bufferReader = BufferedReader(InputStreamReader(fileInputStream))
      bufferReader.use(BufferedReader::readLines)
        .map { line: String ->
          Base.gson.fromJson(line, Log::class.java)
        }
        .filter { log ->
          (request.level == null || request.level == log.level)
            && (request.functionName == null || request.functionName == log.logger)
        }
        .forEach { log ->
          data.add(log)
        }
    }
    // Page numbers start at 1. With pageSize 10 and pageNumber 3, lastIndex is 30, so the first 20
    // matches are dropped and the next 10 are returned.
    val lastIndex = request.pageSize * request.pageNumber
    return ShowLogsSdk.Response(
      BaseError.SUCCESS.errorCode,
      BaseError.SUCCESS.errorMessage,
      data.drop(lastIndex - request.pageSize).take(request.pageSize.coerceAtLeast(0))
    )
  }
}
