/*
 * Wraps a SharedPreferences file so string values pass through AES-CBC. create loads, or makes
 * once, a random 16-byte key kept in Base64 in a companion file. getString decrypts, and edit
 * returns an editor whose putString encrypts. Each stored value is the Base64 of a fresh 16-byte
 * IV followed by the ciphertext. Other value types pass to the plain file unchanged.
 */
package com.landaren.platform.utilities

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** SharedPreferences whose string values are stored AES-encrypted; the key lives in a file of its own. */
class EncryptedSharedPreferences private constructor(
    private val prefs: SharedPreferences,
    private val key: SecretKeySpec,
) : SharedPreferences by prefs {

    companion object {
        @JvmStatic
        fun create(context: Context, fileName: String): SharedPreferences {
            val keyPrefs = context.getSharedPreferences("${fileName}_key", Context.MODE_PRIVATE)
            val stored = keyPrefs.getString("k", null)
            // On first use the key is 128 bits of fresh randomness; later calls reuse the stored
            // key, so earlier values stay readable.
            val raw = if (stored != null) Base64.decode(stored, Base64.NO_WRAP) else ByteArray(16).also {
                SecureRandom().nextBytes(it)
                keyPrefs.edit().putString("k", Base64.encodeToString(it, Base64.NO_WRAP)).apply()
            }
            return EncryptedSharedPreferences(context.getSharedPreferences(fileName, Context.MODE_PRIVATE), SecretKeySpec(raw, "AES"))
        }
    }

    private fun encrypt(value: String): String {
        // A new IV on each write means the same value stored twice gives different stored text.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv)) }
        return Base64.encodeToString(iv + cipher.doFinal(value.toByteArray()), Base64.NO_WRAP)
    }

    private fun decrypt(value: String): String? = runCatching {
        // The first 16 bytes are the IV written by encrypt; the rest is the ciphertext.
        val bytes = Base64.decode(value, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            .apply { init(Cipher.DECRYPT_MODE, key, IvParameterSpec(bytes.copyOfRange(0, 16))) }
        String(cipher.doFinal(bytes.copyOfRange(16, bytes.size)))
    }.getOrNull()

    /**
     * A missing value, or one that fails to decode or decrypt, yields defValue.
     */
    override fun getString(k: String?, defValue: String?): String? =
        prefs.getString(k, null)?.let { decrypt(it) } ?: defValue

    override fun edit(): SharedPreferences.Editor = EncEditor(prefs.edit())

    private inner class EncEditor(private val inner: SharedPreferences.Editor) : SharedPreferences.Editor by inner {
        override fun putString(k: String?, value: String?) = apply { inner.putString(k, value?.let { encrypt(it) }) }
        override fun remove(k: String?) = apply { inner.remove(k) }
        override fun clear() = apply { inner.clear() }
    }
}
