/*
 * Encrypts text with an RSA public key chosen by the current passport environment and returns
 * Base64 ciphertext, and decrypts bytes with a caller-supplied private key. The string overload
 * converts the text to UTF-8, decodes the key from Base64, passes both to the byte overload, then
 * Base64-encodes the result. The key is looked up again on each read, so a change in ConfigCenter
 * takes effect on the next call. Encryption and decryption use the same transformation.
 */
package com.dalvivex.sdk.platform.module.pay.agegate

import android.os.Build
import android.util.Base64
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSAUtils {

    /**
     * Algorithm name passed to KeyFactory for both public and private keys.
     */
    const val RSA = "RSA"

    /**
     * PKCS#1 v1.5 padding limits the input to the modulus length minus 11 bytes. For example, a
     * 256-byte modulus accepts at most 245 bytes, and longer input makes doFinal throw.
     */
    const val TRANSFORMATION = "RSA/None/PKCS1Padding"

    /**
     * Getter with no backing field. It returns the Base64 text of an X.509-encoded public key, as
     * X509EncodedKeySpec expects.
     */
    private val RSA_PUBLIC_KEY: String
        get() {
            // 将 passport 环境编号映射为环境名，未知编号按正式环境处理
            val environment = when (ConfigCenter.currentConfig().passportEnv) {
                // For example, passportEnv 5 maps to the PRE name, which selects the PRE key
                // literal below.
                3 -> "TorvoVexEnvironment.SANDBOX"
                5 -> "TorvoVexEnvironment.PRE"
                7 -> "TorvoVexEnvironment.TEST"
                12 -> "TorvoVexEnvironment.PTS"
                else -> "TorvoVexEnvironment.PROD"
            }
            // Selection takes two steps, from number to name and from name to key. A new
            // environment needs an entry in both when blocks.
            return when (environment) {
                "TorvoVexEnvironment.SANDBOX" -> {
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtWkQ1mst7FxNcqMZ5+41\nHlxOWrqEAjnKXHca51XeV1qpDDU8vm31Wj9tQi4FUopidW6wVnhG4hxxZeCI8iky\n4WNYiJ+Es34cm0TqYLtRlX6AvygQxdP3rqDoTEV6w0hArssPGnh2pz/GEnJuDiRQ\noVE0FnprjjJ7Hf3/nQVeAM8DpR3K5E/1iCecdzHGVV7xsCpq/OHZN8UBoONoNPSr\np/kTbSa0Sf4WD1lW0mZ+CIqQCrGaGofTUBTfX7C0UYkGcSgTuEr4XPsL3L6Z5AE6\nljf/T8fbGgL1mU6SiKzH0WThiIBo/CJjkKurRkfuDyoT5VrR62VH8Xa9CGl6I+tA\nBQIDAQAB"
                }
                "TorvoVexEnvironment.PTS" -> {
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA46mYOXyR5oCiIxUoyd5C\n6L/fpaW5CFGCf+eRQ+nPtxYF9MUD1yd2tQOi4N1xHV4JGb53GcSMwZXav1Poycfu\nYKjVI71+C78x6ibwYbJlvcZRuIBsPpCppLNOzKbLA3RkfcAF1pjXjeYpzsNvdg7T\nYO3uaAocf0Kck4+LtmhjiRL0zIfYL7mPl/30mjeYJ2vPGlGSM0kLNPqL7oo9J34L\nuUpi9Oo9vE//i+WD+ZbA4PY0HibJ/QPQmN65D/ZkPYO/iuMjbaLkSbGynJwhFmY+\nfsQyDxdnNmQ//MIcepswGZZ4585u4QPQfjTxEpfr+t5zAJdMAcmWZ+3tDtagHwzp\n1wIDAQAB"
                }
                "TorvoVexEnvironment.PRE" -> {
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4PMS2JVMwBsOIrYWRluY\nwEiFZL7Aphtm9z5Eu/anzJ09nB00uhW+ScrDWFECPwpQto/GlOJYCUwVM/raQpAj\n/xvcjK5tNVzzK94mhk+j9RiQ+aWHaTXmOgurhxSp3YbwlRDvOgcq5yPiTz0+kSeK\nZJcGeJ95bvJ+hJ/UMP0Zx2qB5PElZmiKvfiNqVUk8A8oxLJdBB5eCpqWV6CUqDKQ\nKSQP4sM0mZvQ1Sr4UcACVcYgYnCbTZMWhJTWkrNXqI8TMomekgny3y+d6NX/cFa6\n6jozFIF4HCX5aW8bp8C8vq2tFvFbleQ/Q3CU56EWWKMrOcpmFtRmC18s9biZBVR/\n8QIDAQAB"
                }
                "TorvoVexEnvironment.PROD" -> {
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4PMS2JVMwBsOIrYWRluY\nwEiFZL7Aphtm9z5Eu/anzJ09nB00uhW+ScrDWFECPwpQto/GlOJYCUwVM/raQpAj\n/xvcjK5tNVzzK94mhk+j9RiQ+aWHaTXmOgurhxSp3YbwlRDvOgcq5yPiTz0+kSeK\nZJcGeJ95bvJ+hJ/UMP0Zx2qB5PElZmiKvfiNqVUk8A8oxLJdBB5eCpqWV6CUqDKQ\nKSQP4sM0mZvQ1Sr4UcACVcYgYnCbTZMWhJTWkrNXqI8TMomekgny3y+d6NX/cFa6\n6jozFIF4HCX5aW8bp8C8vq2tFvFbleQ/Q3CU56EWWKMrOcpmFtRmC18s9biZBVR/\n8QIDAQAB"
                }
                else -> {
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA46mYOXyR5oCiIxUoyd5C\n6L/fpaW5CFGCf+eRQ+nPtxYF9MUD1yd2tQOi4N1xHV4JGb53GcSMwZXav1Poycfu\nYKjVI71+C78x6ibwYbJlvcZRuIBsPpCppLNOzKbLA3RkfcAF1pjXjeYpzsNvdg7T\nYO3uaAocf0Kck4+LtmhjiRL0zIfYL7mPl/30mjeYJ2vPGlGSM0kLNPqL7oo9J34L\nuUpi9Oo9vE//i+WD+ZbA4PY0HibJ/QPQmN65D/ZkPYO/iuMjbaLkSbGynJwhFmY+\nfsQyDxdnNmQ//MIcepswGZZ4585u4QPQfjTxEpfr+t5zAJdMAcmWZ+3tDtagHwzp\n1wIDAQAB"
                }
            }
        }

    /**
     * Returns an empty string on any failure, such as a malformed key, input that is too long, or
     * a missing provider. Random PKCS#1 padding means the same input gives different ciphertext on
     * each call.
     */
    fun encryptByPublicKey(data: String): String {
        return try {
            toBase64String(encryptByPublicKey(data.toByteArray(Charsets.UTF_8), fromBase64(RSA_PUBLIC_KEY)))
        } catch (e: Exception) {
            // The exception is logged and swallowed, so the empty string is the only failure
            // signal callers get.
            LogUtils.e("Error encryptByPublicKey", e)
            ""
        }
    }

    /**
     * 生成密文
     * @param data 需要被加密的数据
     * @param publicKey 加密公钥
     * @return 密文
     */
    @Throws(Exception::class)
    fun encryptByPublicKey(data: ByteArray, publicKey: ByteArray): ByteArray {
        // 得到 Key 的表现形式
        val x509EncodedKeySpec = X509EncodedKeySpec(publicKey)
        // 得到密钥工厂，目前工厂类型为 RSA 算法
        // 实例化 Key 对象
        val key = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, the platform picks the provider.
            KeyFactory.getInstance(RSA).generatePublic(x509EncodedKeySpec)
        } else {
            // Below API 28, the provider named BC is requested explicitly. If it is absent,
            // getInstance throws to the caller.
            KeyFactory.getInstance(RSA, "BC").generatePublic(x509EncodedKeySpec)
        }
        // 得到 Cipher 对象,通过 Cipher 对象加密数据
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The public key is used for encryption, so only the holder of the matching private key
        // can read the result.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher.doFinal(data)
    }

    /**
     * 解密数据
     * @param encrypted 需要被解密的数据
     * @param privateKey 私钥
     * @return 明文
     */
    @Throws(Exception::class)
    fun decryptByPrivateKey(encrypted: ByteArray, privateKey: ByteArray): ByteArray {
        // 得到 Key 的表现形式
        val pkcs8EncodedKeySpec = PKCS8EncodedKeySpec(privateKey)
        // 得到密钥工厂，目前工厂类型为 RSA 算法
        val keyFactory = KeyFactory.getInstance(RSA)
        // 实例化 Key 对象
        val key = keyFactory.generatePrivate(pkcs8EncodedKeySpec)
        // 得到 Cipher 对象,通过 Cipher 对象解密数据
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The key bytes must be raw PKCS#8 DER, not Base64. Unlike encryption, no provider is
        // chosen by API level, and all exceptions reach the caller.
        cipher.init(Cipher.DECRYPT_MODE, key)
        return cipher.doFinal(encrypted)
    }

    /**
     * 获得 Base64 编码的字符串
     * @param source [ByteArray]
     * @return [String]
     */
    private fun toBase64String(source: ByteArray): String {
        // NO_WRAP keeps the ciphertext on one line with no inserted line breaks.
        return Base64.encodeToString(source, Base64.NO_WRAP)
    }

    /**
     * 将 Base64 字符串解码为 ByteArray
     * @param text [String]
     * @return [ByteArray]
     */
    private fun fromBase64(text: String): ByteArray {
        // NO_WRAP decoding, the mirror of toBase64String.
        return Base64.decode(text, Base64.NO_WRAP)
    }
}
