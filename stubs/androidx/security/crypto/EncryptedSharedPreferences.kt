// Stand-in for androidx.security.crypto (not served; Android's keystore does not exist under
// Robolectric): plain SharedPreferences of the given name, without encryption.
package androidx.security.crypto

import android.content.Context
import android.content.SharedPreferences

object EncryptedSharedPreferences {
    enum class PrefKeyEncryptionScheme { AES256_SIV }

    enum class PrefValueEncryptionScheme { AES256_GCM }

    @Suppress("UNUSED_PARAMETER")
    fun create(
        fileName: String,
        masterKeyAlias: String,
        context: Context,
        keyScheme: PrefKeyEncryptionScheme,
        valueScheme: PrefValueEncryptionScheme
    ): SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
}
