/*
 * Hashes UTF-8 text to lower-case hex MD5. hex() is package-visible and also formats the output of
 * HMACUtils.
 */
package com.landaRen.support.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Utils {

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String toMD5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // %02x writes two zero-padded digits per byte and shows a negative byte as its unsigned
        // value, so -1 becomes ff.
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
