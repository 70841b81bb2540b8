/*
 * Runs ShareToolUnity against a TiebaShareServer whose address is handed to the SDK through a
 * system property. Initialising reports to Unity; an image share uploads the file to the server
 * and opens the share page, whose address must carry the uploaded picture's id. await polls the
 * main looper because both steps finish asynchronously.
 */
package com.landaRen.baidushare

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.baidu.tieba.server.TiebaShareServer
import com.unity3d.player.UnityPlayer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tieba.baidu.com.tiebasharesdk.TbShareWebviewActivity

@RunWith(RobolectricTestRunner::class)
class ShareToolUnityTest {
    /**
     * Up to 500 rounds of looper idle, check, then a 10 ms sleep (about 5 s), returning the first
     * non-null value or failing with AssertionError.
     */
    private fun <T> await(get: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun initTellsUnityAndAnImageShareUploadsAndOpensTheSharePage() {
        TiebaShareServer("benghuai3rd").use { server ->
            System.setProperty("tiebasharesdk.server", server.url())
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            UnityPlayer.sentMessages.clear()
            val tool = ShareToolUnity()
            tool.init(false, activity, "player7", "Share", "OnInit")
            val sent = await { UnityPlayer.sentMessages.firstOrNull() }
            // Initialising sends "1" to the object and method given to init.
            assertEquals(listOf("Share", "OnInit", "1"), sent.toList())

            val img = File(activity.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(9, 8, 7)) }
            // shareImgWithPath is private, so it is reached through reflection.
            ShareToolUnity::class.java.getDeclaredMethod("shareImgWithPath", String::class.java, String::class.java,
                String::class.java, String::class.java).apply { isAccessible = true }
                .invoke(tool, img.path, "My run", "bh3://back", "player7")
            val page = await { shadowOf(activity).nextStartedActivity }
            // The server holds exactly one upload; its key is the picture id the share URL must
            // carry.
            val pic = server.uploads.keys.single()
            assertTrue(server.uploads[pic]!!.contentEquals(byteArrayOf(9, 8, 7)))

            val share = Robolectric.buildActivity(TbShareWebviewActivity::class.java, page).setup().get()
            // The share page's WebView is the first child of its content view.
            val url = shadowOf(share.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)
                .getChildAt(0) as WebView).lastLoadedUrl
            // The page URL names the app, the URL-encoded title, the picture id and the player,
            // then a sign parameter.
            assertTrue(url, url.startsWith(server.url() + "/n/game-share/?app_id=benghuai3rd&title=My+run&client_version=1&pic=$pic&player_id=player7&sign="))
        }
    }
}
