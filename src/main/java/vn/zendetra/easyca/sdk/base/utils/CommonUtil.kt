/*
 * Provides a current wall-clock time in epoch milliseconds and a reset that clears the logger,
 * then sets eight stored session values in RepositoryManager to null.
 */
package vn.zendetra.easyca.sdk.base.utils

import vn.zendetra.easyca.sdk.manager.LoggerManager
import vn.zendetra.easyca.sdk.manager.RepositoryManager

internal object CommonUtil {
    fun getCurrentTimestamp(): Long {
        return System.currentTimeMillis()
    }

    fun clean() {
        LoggerManager.clean()

        // These literals match the Tag constants; deviceId, partnerAppCode and both kak keys are
        // not among the values nulled here.
        RepositoryManager["secret"] = null
        RepositoryManager["aesKey"] = null
        RepositoryManager["otpSeed"] = null
        RepositoryManager["accessToken"] = null
        RepositoryManager["refreshToken"] = null
        RepositoryManager["requestId"] = null
        RepositoryManager["partnerId"] = null
        RepositoryManager["partnerAppId"] = null
    }
}
