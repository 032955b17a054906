/*
 * Provides AES-CBC encryption and SHA256withRSA signing over Base64 strings, plus RSA key pair
 * generation and export. encrypt and decrypt share one layout: a random 16-byte IV followed by
 * ciphertext, Base64 without line wraps. Both derive the AES-128 key as the first 16 bytes of the
 * SHA-256 of the Base64-decoded key string. One Cipher, MessageDigest and Signature instance is
 * held for all calls, and each call re-initialises or resets it. sign reads a PKCS#8 private key
 * and verify an X.509 public key, both as Base64 text such as getRawKey returns.
 */
package vn.zendetra.easyca.sdk.manager

import android.util.Base64
import java.security.Key
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object CryptoManager {
    /**
     * Serves as both the IV length and the AES key length in bytes.
     */
    private const val KEY_SIZE = 16
    private const val KEY_FLAG = Base64.NO_WRAP
    private const val AES_ALGO = "AES"
    private const val RSA_ALGO = "RSA"
    private const val AES_TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    private val charset = Charsets.UTF_8
    private val keyCipher = Cipher.getInstance(AES_TRANSFORMATION)
    private val keyDigest = MessageDigest.getInstance("SHA-256")
    private val keySignature = Signature.getInstance("SHA256withRSA")

    fun encrypt(data: String, key: String): String {
        val iv = ByteArray(KEY_SIZE)
        // A fresh IV per call makes equal plaintexts encrypt differently; decrypt reads it back
        // from the first 16 bytes.
        SecureRandom().nextBytes(iv)
        val ivParameterSpec = IvParameterSpec(iv)

        keyDigest.update(Base64.decode(key, KEY_FLAG))
        // digest() also resets keyDigest for the next call; 16 of the 32 hash bytes are kept.
        val keyBytes = keyDigest.digest().copyOf(KEY_SIZE)
        val secretKeySpec = SecretKeySpec(keyBytes, AES_ALGO)

        keyCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
        val encryptedData = keyCipher.doFinal(data.toByteArray(charset))

        // For example, 5 bytes of text pad to one 16-byte block, giving 32 bytes and 44 Base64
        // characters.
        return Base64.encodeToString(iv + encryptedData, KEY_FLAG)
    }

    fun decrypt(data: String, key: String): String {
        val dataBytes = Base64.decode(data, KEY_FLAG)
        val iv = dataBytes.copyOf(KEY_SIZE)
        val ivParameterSpec = IvParameterSpec(iv)

        keyDigest.update(Base64.decode(key, KEY_FLAG))
        val keyBytes = keyDigest.digest().copyOf(KEY_SIZE)
        val secretKeySpec = SecretKeySpec(keyBytes, AES_ALGO)

        keyCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
        // Input shorter than 16 bytes makes copyOfRange throw, because its start exceeds its end.
        val encryptedData = dataBytes.copyOfRange(KEY_SIZE, dataBytes.size)
        val decryptedData = keyCipher.doFinal(encryptedData)

        return String(decryptedData, charset)
    }

    fun sign(data: String, key: String): String {
        keySignature.initSign(getPrivateKey(key))
        keySignature.update(data.toByteArray(charset))
        val sign = keySignature.sign()
        return Base64.encodeToString(sign, KEY_FLAG)
    }

    fun verify(data: String, signedData: String, key: String): Boolean {
        keySignature.initVerify(getPublicKey(key))
        keySignature.update(data.toByteArray(charset))
        // A mismatched signature returns false, while malformed Base64 or key bytes throw.
        return keySignature.verify(Base64.decode(signedData, KEY_FLAG))
    }

    fun genKeyPair(): KeyPair {
        val generator = KeyPairGenerator.getInstance(RSA_ALGO)
        // A 2048-bit modulus; the key encodings are PKCS#8 (private) and X.509 (public), which
        // getPrivateKey and getPublicKey decode.
        generator.initialize(2048)
        return generator.generateKeyPair()
    }

    fun getRawKey(key: Key): String {
        return Base64.encodeToString(key.encoded, KEY_FLAG)
    }

    private fun getPrivateKey(data: String): PrivateKey {
        val keyBytes = Base64.decode(data, KEY_FLAG)
        val keyFactory = KeyFactory.getInstance(RSA_ALGO)
        val spec = PKCS8EncodedKeySpec(keyBytes)
        return keyFactory.generatePrivate(spec)
    }

    private fun getPublicKey(data: String): PublicKey {
        val keyBytes = Base64.decode(data, KEY_FLAG)
        val keyFactory = KeyFactory.getInstance(RSA_ALGO)
        // Public keys are X.509 encoded
        val spec = X509EncodedKeySpec(keyBytes)
        return keyFactory.generatePublic(spec)
    }
}
