/*
 * Base for SDK exceptions that carry a BaseError and use its message as the exception message.
 */
package vn.zendetra.easyca.sdk.base.exception

import vn.zendetra.easyca.sdk.EasyCA
import vn.zendetra.easyca.sdk.manager.LoggerManager

abstract class BaseException(val error: BaseError) : Exception(error.errorMessage) {
    /**
     * Logs as soon as the exception is created, even if it is never thrown.
     */
    init {
        // error
        LoggerManager.error(logger = error.errorCode, message = error.errorMessage)

        // debug
        if (!EasyCA.isProd) {
            LoggerManager.debug(logger = error.errorCode, message = error.errorMessage)
        }

    }

}
