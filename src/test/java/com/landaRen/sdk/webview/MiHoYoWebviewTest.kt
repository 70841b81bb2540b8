/*
 * Tests the named web views Unity drives. The first test runs one page through init, load, show, a
 * mute link, hide, frame and user agent changes and close, checking the view and the messages sent
 * back to Unity. The second checks that the memory limit only gates pages of the ab_test group,
 * and the third that a pause hides only shown pages and a resume brings them back.
 */
package com.landaRen.sdk.webview

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.landaRen.sdk.WebViewModule
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.LifecycleManager
import com.unity3d.player.UnityPlayer
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MiHoYoWebviewTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun unityDrivesANamedWebView() {
        // Sets the host activity Unity would own, and clears sentMessages so only this test's
        // messages are compared.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityPlayer.sentMessages.clear()
        var closed = false
        MiHoYoWebview.setCallbackListener(object : MiHoYoWebview.Listener {
            override fun onClose() { closed = true }
            override fun onPageFinish() {}
        })

        MiHoYoWebview.init("notice")
        MiHoYoWebview.load("notice", "http://127.0.0.1:8080/notice")
        MiHoYoWebview.show("notice")
        // Showing and loading run through the main looper, so the view is checked only after
        // idling.
        idle()
        val view = MiHoYoWebview.get("notice").contentWebView
        val webView = view.webView
        assertEquals("http://127.0.0.1:8080/notice", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, view.visibility)

        // the page mutes the game's music; hiding gives it back
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "uniwebview://mutebgm"))
        MiHoYoWebview.hide("notice")
        idle()
        assertEquals(View.GONE, view.visibility)
        assertEquals(listOf("notice|OnGetUniWebViewMessage|uniwebview://mutebgm", "notice|OnGetUniWebViewMessage|uniwebview://unmutebgm"),
            UnityPlayer.sentMessages.map { it.joinToString("|") })

        val root = view.parent as View
        // The reference size is half the root, so every value doubles: x 100, y 50, width 200,
        // height 100 become 200, 100, 400, 200.
        MiHoYoWebview.setFrame("notice", 100, 50, 200, 100, root.width / 2, root.height / 2)
        MiHoYoWebview.setUserAgent("notice", "Game/1.0")
        idle()
        val lp = view.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(200, 100, 400, 200), listOf(lp.leftMargin, lp.topMargin, lp.width, lp.height))
        assertEquals("Game/1.0", webView.settings.userAgentString)
        assertEquals("Game/1.0", MiHoYoWebview.getUserAgent("notice"))

        // Closing removes the name, detaches the view and calls the listener's onClose.
        MiHoYoWebview.close("notice")
        idle()
        assertFalse(MiHoYoWebview.contains("notice"))
        assertNull(view.parent)
        assertTrue(closed)
    }

    @Test
    fun testGroupPagesNeedTheMemoryLimit() {
        ConfigCenter.prodConfig().config.putAll(mapOf("ab_test" to JSONArray(listOf("act1")), "memory_limit" to Long.MAX_VALUE))
        // the limit is fetched on the first page of the test group, then applies to its pages only
        assertTrue(MiHoYoWebview.canOpenUseInnerWebView("act1"))
        assertFalse(MiHoYoWebview.canOpenUseInnerWebView("act1"))
        // "act2" is not in ab_test, so the limit does not apply to it.
        assertTrue(MiHoYoWebview.canOpenUseInnerWebView("act2"))
    }

    @Test
    fun gamePauseHidesShownPagesAndResumeBringsThemBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Page "a" is loaded and shown; "b" is only initialized and never shown.
        WebViewModule.load(activity, "http://127.0.0.1:8080/a", "a", "Game/2.0")
        MiHoYoWebview.init(activity, "b")
        MiHoYoWebview.show("a")
        idle()
        LifecycleManager.notifyActivityStatus(ActivityStatus.ON_PAUSE)
        idle()
        assertTrue(MiHoYoWebview.get("a").isHideDueToLifeCycle)
        // Only pages that were shown are marked as hidden by the pause.
        assertFalse(MiHoYoWebview.get("b").isHideDueToLifeCycle)
        LifecycleManager.notifyActivityStatus(ActivityStatus.ON_RESUME)
        // Moves the clock 300 ms ahead while idling, so work posted with a delay inside that
        // window runs as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.VISIBLE, MiHoYoWebview.get("a").contentWebView.visibility)
        // "b" was not hidden by the pause, so the resume leaves it gone.
        assertEquals(View.GONE, MiHoYoWebview.get("b").contentWebView.visibility)
    }
}
