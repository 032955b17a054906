/*
 * Formats and parses dates with SimpleDateFormat in the device's default locale. getTime and
 * getTimestamp parse their input through convertStringToDate, which reads yyyy-MM-dd unless told
 * otherwise, and both fall back to the current time when the input is null.
 */
package vn.zendetra.easyca.sdk.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object DateTimeUtil {
    /* DateTime format */
    const val DATE_PATTERN = "yyyy-MM-dd"
    const val TIMESTAMP_PATTERN = "yyyyMMddHHmmss"
    const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    fun getTime(pattern: String, value: String? = null): String {
        val dateFormat = SimpleDateFormat(pattern, Locale.getDefault())

        if (value == null) {
            return dateFormat.format(Date())
        }

        // The value is always parsed as yyyy-MM-dd, so with DATE_TIME_PATTERN a day string comes
        // out at 00:00:00; text that does not parse throws ParseException.
        val date = convertStringToDate(value)

        if (date != null) {
            return dateFormat.format(date)
        }

        return dateFormat.format(Date())
    }

    fun getTimestamp(value: String? = null): Long {
        if (value == null) {
            return Date().time
        }

        // Yields epoch milliseconds at local midnight of the parsed day.
        return convertStringToDate(value)?.time ?: 0L
    }

    fun convertStringToDate(data: String, pattern: String = DATE_PATTERN): Date? {
        return SimpleDateFormat(pattern, Locale.getDefault()).parse(data)
    }
}
