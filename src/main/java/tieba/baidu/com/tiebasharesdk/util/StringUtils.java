/*
 * Gives a null-safe emptiness check, UTF-8 URL encoding, and date parsing that returns null
 * instead of throwing on a mismatch.
 */
package tieba.baidu.com.tiebasharesdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** URL-encodes as UTF-8; null gives "". */
    public static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this raw-string fallback is not expected
            // to run.
            return s;
        }
    }

    /** Null when the text doesn't match the pattern. */
    public static Date parseDate(String text, String pattern) {
        try {
            // A fresh SimpleDateFormat per call means no instance is shared between threads; the
            // default locale and time zone apply.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
