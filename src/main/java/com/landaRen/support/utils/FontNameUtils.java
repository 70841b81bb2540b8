/*
 * Maps language codes in both directions with one pair table, matching case-insensitively, and
 * returns unknown codes unchanged. For example, "ja" gives "ja-jp", "JA-JP" gives "ja", and "nl"
 * stays "nl".
 */
package com.landaRen.support.utils;

/** Between the SDK's language codes ("en", "ja", "zh-cn") and web locale names ("en-us", "ja-jp"). */
public class FontNameUtils {
    private static final String[][] NAMES = {
            {"zh-cn", "zh-cn"}, {"zh-tw", "zh-tw"}, {"en", "en-us"}, {"fr", "fr-fr"}, {"de", "de-de"},
            {"es", "es-es"}, {"pt", "pt-pt"}, {"ru", "ru-ru"}, {"ja", "ja-jp"}, {"ko", "ko-kr"},
            {"th", "th-th"}, {"vi", "vi-vn"}, {"id", "id-id"}, {"it", "it-it"}, {"tr", "tr-tr"}};

    public static String getNewLangName(String lang) {
        for (String[] n : NAMES) if (n[0].equalsIgnoreCase(lang)) return n[1];
        return lang;
    }

    public static String getInternalLangName(String lang) {
        // The Chinese pairs map to themselves, so both directions leave those codes as they are.
        for (String[] n : NAMES) if (n[1].equalsIgnoreCase(lang)) return n[0];
        return lang;
    }
}
