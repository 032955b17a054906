// Replacement for the core SDK's logger (not served): writes to Android's log.
package finos.sdk.core.utils

import android.util.Log

object EKLog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
