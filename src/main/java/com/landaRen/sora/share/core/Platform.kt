package com.landaren.sora.share.core

import android.app.Activity
import android.content.Context

/** One share target (HoYoLAB, Facebook, ...), known by its identity. */
interface Platform {
    fun identity(): String

    fun init(context: Context)

    /**
     * shareType is a plain string here; it picks which ShareData fields count.
     */
    fun share(activity: Activity, shareType: String, data: ShareData)
}
