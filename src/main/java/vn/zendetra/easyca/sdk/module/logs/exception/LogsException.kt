/*
 * Exception type thrown by LogsController, carrying one LogsError as its BaseException error.
 */
package vn.zendetra.easyca.sdk.module.logs.exception

import vn.zendetra.easyca.sdk.base.exception.BaseException

class LogsException(
    error: LogsError,
) : BaseException(error)
