/*
 * Holds a Resources object built from a copy of the given context's configuration, so getString
 * resolves ids against that copy; init must run before getString.
 */
package vn.zendetra.easyca.sdk.manager

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

object ResourceManager {
    private lateinit var resources: Resources

    fun init(context: Context) {
        val configuration = Configuration(context.resources.configuration)
        resources = context.createConfigurationContext(configuration).resources
    }

    fun getString(id: Int): String {
        return resources.getString(id)
    }
}
