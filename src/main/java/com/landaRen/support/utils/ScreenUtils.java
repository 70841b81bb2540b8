package com.landaRen.support.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Sizes for the SDK's screens, laid out on a 680 px wide design. */
public class ScreenUtils {
    private static final float DESIGN_WIDTH = 680f;

    /** The width the SDK's panels are laid out in: the shorter side of the screen. */
    public static int getLayoutWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shorter side keeps sizes the same in portrait and landscape.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getDesignPx(Context context, float designPx) {
        // Truncated, not rounded: 340 design px on a 1080 px layout width gives 540.
        return (int) (designPx / DESIGN_WIDTH * getLayoutWidth(context));
    }

    public static int getDesignPx(Context context, int designPx) {
        return getDesignPx(context, (float) designPx);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
