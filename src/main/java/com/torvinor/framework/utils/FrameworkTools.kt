package com.torvinor.framework.utils

import android.content.Context
import com.torvinor.support.base.BuildConfig

object FrameworkTools {
    /** The combo SDK's own version; [default] when the build carries none. */
    fun getSdkVersion(context: Context?, default: String): String = BuildConfig.COMBO_VERSION.ifEmpty { default }
}
