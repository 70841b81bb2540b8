/*
 * Tells whether a click on a view arrives within a threshold of that view's last accepted click,
 * keeping one timestamp per view.
 */
package com.landaren.platform.account.oversea.sdk.internal.utils

import android.os.SystemClock
import android.view.View

import java.util.WeakHashMap

import timber.log.Timber

object FastClickDetector {
    /**
     * Weak keys let a view that is no longer used drop out of the map without being removed by
     * hand.
     */
    private val cache = WeakHashMap<View, Long>(20)

    fun isFastClick(view: View, thresholdMillis: Long): Boolean {
        // uptimeMillis is monotonic, so wall-clock changes cannot skew the delta.
        val now = SystemClock.uptimeMillis()
        val lastClickTime = cache[view]

        if (lastClickTime != null) {
            val delta = now - lastClickTime
            // Example: threshold 1000, last accepted click 500, now 1200 gives a delta of 700, so
            // it is fast. Fast clicks do not update the stored time, so the window runs from the
            // last accepted click.
            if (delta <= thresholdMillis) {
                // 快速点击
                Timber.tag("FastClickDetector").d("fast click detected: true")
                return true
            }
        }

        // 正常点击
        cache[view] = now
        Timber.tag("FastClickDetector").d("fast click detected: false")
        return false
    }
}
