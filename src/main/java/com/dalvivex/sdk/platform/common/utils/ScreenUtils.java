package com.dalvivex.sdk.platform.common.utils;

import android.content.Context;

public class ScreenUtils {

    // scales a size from the 680px-wide design to the current layout width
    public static int getDesignPx(Context context ,float basicPx) {
        // Example: 50 design px on a 1360px layout width gives 50 / 680 * 1360 = 100px; the result
        // is truncated toward zero.
        return (int) (basicPx / 680f * (float) com.landaRen.support.utils.ScreenUtils.getLayoutWidth(context));
    }

    public static int getDesignPx(Context context, int basicPx) {
        return getDesignPx(context, (float) basicPx);
    }


}
