package com.torvinor.support.basewebview.common.utils

import android.content.Context
import android.graphics.drawable.Drawable

object DrawableUtils {
    /** The image at asset [path], or null when it is missing or unreadable. */
    fun getDrawable(context: Context, path: String): Drawable? = try {
        context.assets.open(path).use { Drawable.createFromStream(it, path) }
    } catch (e: Exception) {
        null
    }
}
