package com.torvinor.support.basewebview.common.utils

import android.content.Context
import android.util.TypedValue

object ScreenUtils {
    /** [dp] in pixels of this screen. */
    fun getPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
}
