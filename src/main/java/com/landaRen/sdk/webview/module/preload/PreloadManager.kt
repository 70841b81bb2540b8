package com.landaRen.sdk.webview.module.preload

import android.app.Activity
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.sdk.webview.common.utils.LogUtils
import java.lang.ref.WeakReference

/**
 * Warms up the web engine with one hidden web view so the game's first page opens fast. The warm-up
 * waits until the game has entered, so it never competes with the game's own start.
 */
object PreloadManager {
    const val PRELOAD_NAME = "preload_webview_name"
    var env: String? = null
    var gameBiz: String? = null
    @Volatile private var gameEntered = false
    private var pending: WeakReference<Activity>? = null

    @Synchronized
    fun load(activity: Activity) {
        LogUtils.d("preload env=$env gameBiz=$gameBiz entered=$gameEntered")
        // Before the game enters, only the latest activity is kept, and only weakly, so a closed
        // screen can still be collected. A second early load replaces the first.
        if (gameEntered) MiHoYoWebview.init(activity, PRELOAD_NAME) else pending = WeakReference(activity)
    }

    @Synchronized
    fun notifyEnterGame() {
        gameEntered = true
        // The deferred warm-up runs at most once. If the kept activity is already gone, nothing is
        // warmed.
        pending?.get()?.let { MiHoYoWebview.init(it, PRELOAD_NAME) }
        pending = null
    }
}
