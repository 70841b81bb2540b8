package com.landaren.hoyolab.share.common.utils

import android.util.Log

/** Debug log of the HoYoLAB share; silent until init(true). */
object LogUtils {
    private const val TAG = "HoYoLabShare"
    private var enabled = false

    /**
     * Nothing logs before this runs, and init(false) silences logging again.
     */
    fun init(isDebug: Boolean) {
        enabled = isDebug
    }

    fun d(msg: String) = d(TAG, msg)

    fun d(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }
}
