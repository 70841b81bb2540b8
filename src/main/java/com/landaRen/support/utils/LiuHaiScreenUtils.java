package com.landaRen.support.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

/** Notch ("liu hai") screens. */
public class LiuHaiScreenUtils {

    /** Lets the window draw into the notch area when asked; returns whether the screen has a notch. */
    public static boolean deal(Activity activity, boolean layoutInCutout) {
        // Display cutouts exist only from API 28 on, so older devices always report no notch.
        if (Build.VERSION.SDK_INT < 28) return false;
        if (layoutInCutout) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
        // Root insets are null until the decor view is attached, so an earlier call reports no
        // notch.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
