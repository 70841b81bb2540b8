package com.landaRen.support.utils;

import android.text.TextUtils;

public class StringUtils {

    /** True when any of the values is null or empty. */
    public static boolean isEmpty(String... values) {
        // With no values at all the loop never runs and the result is false.
        if (values == null) return true;
        for (String v : values) {
            if (TextUtils.isEmpty(v)) return true;
        }
        return false;
    }

    /** String.format that never throws: a bad or null pattern gives the pattern itself (or ""). */
    public static String safeFormat(String format, Object... args) {
        if (format == null) return "";
        try {
            return String.format(format, args);
        } catch (Exception e) {
            LogUtils.w("safeFormat failed for " + format, e);
            // The raw pattern is shown rather than nothing, e.g. "%d" with a text argument gives
            // "%d".
            return format;
        }
    }
}
