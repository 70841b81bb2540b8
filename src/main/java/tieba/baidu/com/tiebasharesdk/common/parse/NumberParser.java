package tieba.baidu.com.tiebasharesdk.common.parse;

/** Number parsing that gives the fallback for null or malformed text. */
public class NumberParser {
    public static int parseInt(String s, int fallback) {
        try {
            // RuntimeException covers both a null s and malformed text, so both give fallback.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static float parseFloat(String s, float fallback) {
        try {
            return Float.parseFloat(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
