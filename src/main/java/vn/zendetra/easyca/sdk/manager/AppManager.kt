/*
 * Builds a "name/version" string from the host app's label and version name. init must run before
 * info is read, or the lateinit field throws UninitializedPropertyAccessException.
 */
package vn.zendetra.easyca.sdk.manager

import android.content.Context

internal object AppManager {
    private lateinit var _info: String
    val info: String
        get() = _info

    fun init(context: Context) {
        _info = "${getName(context)}/${getVersion(context)}"
    }

    private fun getName(context: Context): String {
        val appInfo = context.applicationInfo
        val stringId = appInfo.labelRes
        // A labelRes of 0 means the label has no string resource, so the raw nonLocalizedLabel is
        // used.
        return if (stringId == 0) {
            appInfo.nonLocalizedLabel.toString()
        } else {
            context.getString(stringId)
        }
    }

    private fun getVersion(context: Context): String {
        var versionName = "unknown"

        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // "unknown" stays when versionName is null or the package lookup throws.
            versionName = info.versionName ?: versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionName
    }
}
