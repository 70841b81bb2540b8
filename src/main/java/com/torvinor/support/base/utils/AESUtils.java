package com.torvinor.support.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a key and IV derived from the app's package name, so the same text always encrypts
 * to the same value (stored columns can be matched by an encrypted key). Null or empty stays as is.
 */
public class AESUtils {
    private static final String SHARED_SEED = "com.landaren.combo";

    public static String encrypt(Context context, String plain) throws Exception {
        if (TextUtils.isEmpty(plain)) return plain;
        byte[] out = cipher(Cipher.ENCRYPT_MODE, context.getPackageName()).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(Context context, String encrypted) throws Exception {
        return decrypt(encrypted, context.getPackageName());
    }

    /** Decrypts a value passed between apps (e.g. an auth ticket), under the shared seed. */
    public static String decrypt(String encrypted) throws Exception {
        return decrypt(encrypted, SHARED_SEED);
    }

    private static String decrypt(String encrypted, String seed) throws Exception {
        if (TextUtils.isEmpty(encrypted)) return encrypted;
        byte[] out = cipher(Cipher.DECRYPT_MODE, seed).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String seed) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(Arrays.copyOf(h, 16), "AES"), new IvParameterSpec(Arrays.copyOfRange(h, 16, 32)));
        return c;
    }
}
