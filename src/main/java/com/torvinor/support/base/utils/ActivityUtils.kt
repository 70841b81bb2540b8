package com.torvinor.support.base.utils

import android.content.Context

object ActivityUtils {
    /** The host app's launcher activity class, or null when it has none or it can't be loaded. */
    fun getLauncherActivity(context: Context): Class<*>? {
        val name = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.className
            ?: return null
        return try { Class.forName(name) } catch (e: ClassNotFoundException) { null }
    }
}
