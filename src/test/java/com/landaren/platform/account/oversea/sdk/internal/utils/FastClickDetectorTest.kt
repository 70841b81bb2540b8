/*
 * Steps the paused main looper's clock by exact amounts to test the fast-click threshold. The
 * first click on a fresh view is not fast. A click exactly 500 ms later, with a 500 ms threshold,
 * is fast. A click 501 ms after that is not, so the threshold is inclusive.
 */
package com.landaren.platform.account.oversea.sdk.internal.utils

import android.os.Looper
import android.view.View
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FastClickDetectorTest {

    @Test
    fun secondClickCountsAsFastUpToTheThresholdOnly() {
        val view = View(RuntimeEnvironment.getApplication())
        assertFalse(FastClickDetector.isFastClick(view, 500))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(FastClickDetector.isFastClick(view, 500))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(501))
        assertFalse(FastClickDetector.isFastClick(view, 500))
    }
}
