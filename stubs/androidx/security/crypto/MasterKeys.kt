// Stand-in for androidx.security.crypto (not served; Android's keystore does not exist under
// Robolectric): the master key is only an alias name.
package androidx.security.crypto

object MasterKeys {
    const val AES256_GCM_SPEC = "AES256_GCM"

    fun getOrCreate(keySpec: String): String = "_androidx_security_master_key_$keySpec"
}
