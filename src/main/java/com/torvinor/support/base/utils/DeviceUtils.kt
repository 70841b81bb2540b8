package com.torvinor.support.base.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

object DeviceUtils {
    fun getDeviceModel(): String = Build.MODEL ?: ""

    fun getDeviceVersion(): String = Build.VERSION.RELEASE ?: ""

    /** The name the user gave the device, else its model. */
    fun getUserName(context: Context): String =
        Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
            ?.takeIf { it.isNotEmpty() } ?: getDeviceModel()
}
