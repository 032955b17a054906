/*
 * Defines the log-lookup errors as fixed instances, each pairing a numeric code from 481 to 484
 * with a string resource.
 */
package vn.zendetra.easyca.sdk.module.logs.exception

import vn.zendetra.easyca.sdk.R
import vn.zendetra.easyca.sdk.base.exception.BaseError

/**
 * The private constructor limits instances to those declared in the companion object.
 */
class LogsError private constructor(codeId: Int, messageId: Int) : BaseError(codeId, messageId){
    companion object {
        val NO_LOG_AVAILABLE = LogsError(codeId = 481, messageId = R.string.no_log_available)
        val WRONG_FORMAT_DATE = LogsError(codeId = 482, messageId = R.string.wrong_format_date)
        val SEARCH_LOG_ERROR = LogsError(codeId = 483, messageId = R.string.search_log_error)
        val INVALID_DATA_INPUT = LogsError(codeId = 484, messageId = R.string.invalid_data_input)
    }
}
