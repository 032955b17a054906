/*
 * Keeps string values under keys in two app-private preference files, one plain and one encrypted
 * with a keystore-held AES-256-GCM master key. init must run before any other call, because both
 * stores are lateinit and throw until assigned. The plain and secured methods mirror each other,
 * so a value written with securedSet is seen only by securedGet and securedExist.
 */
package vn.zendetra.easyca.sdk.manager

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

object RepositoryManager {
    private val alias = this::class.java.simpleName
    private lateinit var prefs: SharedPreferences
    private lateinit var securedPrefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(alias, Context.MODE_PRIVATE)
        securedPrefs = EncryptedSharedPreferences.create(
            "Secured$alias",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    fun exist(key: String): Boolean {
        return prefs.getString(key, null) != null
    }

    operator fun get(key: String): String? {
        return prefs.getString(key, null)
    }

    /**
     * This apply is Kotlin's scope function, so commit writes synchronously and its result is
     * returned; a null value removes the key.
     */
    operator fun set(key: String, value: String?): Boolean {
        prefs.edit().putString(key, value).apply {
            return commit()
        }
    }

    fun securedExist(key: String): Boolean {
        return securedPrefs.getString(key, null) != null
    }

    fun securedGet(key: String): String? {
        return securedPrefs.getString(key, null)
    }

    fun securedSet(key: String, value: String?): Boolean {
        securedPrefs.edit().putString(key, value).apply {
            return commit()
        }
    }
}
