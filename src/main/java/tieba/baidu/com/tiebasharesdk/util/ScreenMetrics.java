/*
 * Returns the pixel width and height from the display metrics of the given context's resources; a
 * null context throws.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.content.Context;

public class ScreenMetrics {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
