package com.landaRen.support.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACUtils {

    /** Lower-case hex HMAC-SHA256 of the message; "" when it cannot be made (e.g. no salt). */
    public static String sha256HMAC(String message, String salt) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and message are both UTF-8 bytes. Any failure, such as a null salt or message,
            // gives "" instead of throwing.
            mac.init(new SecretKeySpec(salt.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return MD5Utils.hex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtils.e("sha256HMAC failed", e);
            return "";
        }
    }
}
