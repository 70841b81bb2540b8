/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 data and returns the
 * ciphertext as Base64 without line breaks.
 */
package com.landaRen.support.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    /** RSA/PKCS#1 encryption under a Base64 X.509 public key; the result is Base64 (null on failure). */
    public static String encryptByPublicKey(String data, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding limits the input to the key size minus 11 bytes, which is 245 bytes
            // for a 2048-bit key. Longer data throws, and the method then returns null.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("Error encryptByPublicKey", e);
            return null;
        }
    }
}
