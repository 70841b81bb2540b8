package com.landaren.platform.account.oversea.sdk.internal.shared.crypto

import android.util.Base64
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/** Encrypts account and password with the server's RSA public key (TorvoVexInfo.rsaPublicKey, X.509 base64). */
internal object RSAUtils {
    fun encryptByPublicKey(text: String): String {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(TorvoVexInfo.rsaPublicKey, Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
        return cipher.doFinal(text.toByteArray()).toBase64String()
    }
}
