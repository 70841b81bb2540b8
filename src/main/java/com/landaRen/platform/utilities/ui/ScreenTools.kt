package com.landaren.platform.utilities.ui

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build

/** Screen size and the display cutout (notch) of an activity's window. */
object ScreenTools {
    /**
     * Values come from the resources' display metrics and follow the current orientation.
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The first cutout rectangle, or null when the window has none. */
    fun getLiuHaiRect(activity: Activity): Rect? {
        // Cutouts are reported only from API 28. Before that, or while the view is not attached,
        // the result is null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return null
        return activity.window.decorView.rootWindowInsets?.displayCutout?.boundingRects?.firstOrNull()
    }
}
