/*
 * Tracks a single movable logo overlay attached to an activity's decor view and rebuilds it on
 * demand. show records the activity weakly, registers one configuration-change observer the first
 * time, and then builds the overlay. The rebuild path removes any existing overlay before creating
 * a fresh one with the activity's current notch rect. Construction failures are logged and
 * reported, and no overlay is attached in that case.
 */
package com.dalvivex.sdk.platform.module.other.view

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.utilities.ui.ScreenTools
import java.lang.ref.WeakReference

internal object MovableImageViewUtils {
    private var movableImageFrameLayout: FrameLayout? = null
    private var observerRegistered = false
    private var currentActivity: WeakReference<Activity>? = null

    fun show(activity: Activity?) {
        if (activity == null) {
            return
        }
        // A single observer is registered, and it acts on the most recently shown activity. Each
        // configuration change rebuilds the overlay, because the screen size and
        // notch are read only at construction.
        currentActivity = WeakReference(activity)
        if (!observerRegistered) {
            observerRegistered = true
            LifecycleManager.registerActivityObserver { _, data ->
                if (data == ActivityStatus.ON_CONFIGURATION_CHANGED) {
                    currentActivity?.get()?.let { handleMovableImageFrameLayout(it) }
                }
            }
        }
        handleMovableImageFrameLayout(activity)
    }

    private fun handleMovableImageFrameLayout(activity: Activity) {
        activity.runOnUiThread {
            val decorView = activity.window.decorView
            if (decorView is ViewGroup) {
                if (movableImageFrameLayout != null) {
                    // This block already runs on the UI thread, so runOnUiThread inside hide
                    // executes at once and the old overlay is gone before the new one is added.
                    hide(activity)
                }
                val liuHaiRect = ScreenTools.getLiuHaiRect(activity)
                var layout: FrameLayout? = null
                try {
                    // If construction fails, for instance on an empty clamp range during initial
                    // positioning, the error is logged and reported, and the field is set to null
                    // so nothing is added.
                    layout = MovableImageFrameLayout(activity, liuHaiRect)
                } catch (e: Throwable) {
                    ComboLog.e("MovableImageViewUtils handleMovableImageFrameLayout", e)
                    H5LogProxy.alarm(-1000, "MovableImage create error: " + e.message, null)
                }
                movableImageFrameLayout = layout
                movableImageFrameLayout?.let {
                    decorView.addView(movableImageFrameLayout)
                }
            }
        }
    }

    private fun hide(activity: Activity?) {
        if (activity == null) {
            return
        }
        activity.runOnUiThread {
            val decorView = activity.window.decorView
            if (decorView is ViewGroup) {
                val rootView = decorView as ViewGroup
                rootView.removeView(movableImageFrameLayout)
                // The overlay may still belong to an earlier activity's decor view, so it is
                // removed from whatever parent holds it before the reference is cleared.
                movableImageFrameLayout?.let {
                    if (movableImageFrameLayout?.parent != null) {
                        val parent = movableImageFrameLayout?.parent as ViewGroup
                        parent.removeView(movableImageFrameLayout)
                    }
                    rootView.removeView(movableImageFrameLayout)
                    movableImageFrameLayout = null
                }
            }
        }
    }
}
