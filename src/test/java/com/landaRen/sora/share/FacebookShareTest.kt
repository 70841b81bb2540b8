/*
 * Drives a share through the Facebook platform under Robolectric and checks both what reaches the
 * dialog and what the callback hears. A share call starts a share page. The test builds that page
 * from the captured intent and lets it start its dialog. It then answers the dialog with a result.
 * The helper next polls the main looper, since the platform may post its start from background
 * work. The helper answer calls next twice in a fixed order: first for the share page, then for
 * the dialog that page launches.
 */
package com.landaren.sora.share

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhotoContent
import com.landaren.sora.share.core.ShareData
import com.landaren.sora.share.core.ShareManager
import com.landaren.sora.share.facebook.FacebookPlatform
import com.landaren.sora.share.facebook.FacebookShareActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

@RunWith(RobolectricTestRunner::class)
class FacebookShareTest {
    /**
     * One host activity serves both shares, so next reads its started-activity queue for every
     * step.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Next activity started for which [match] holds, waiting for background work to post it. */
    private fun next(match: (Intent) -> Boolean): ShadowActivity.IntentForResult {
        // Up to 200 rounds of idling plus a 10 ms sleep, about two seconds in all, before failing
        // with an AssertionError.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            while (true) {
                // Drains the queue one intent at a time: an intent that does not match is dropped
                // and can never be returned by a later call.
                val started = shadowOf(activity).nextStartedActivityForResult ?: break
                if (match(started.intent)) return started
            }
            Thread.sleep(10)
        }
        throw AssertionError("nothing started")
    }

    /** Runs the share page the platform opened and answers its dialog with [result]. */
    private fun answer(result: Int, data: Intent?): Any? {
        val request = next { it.component?.className == FacebookShareActivity::class.java.name }.intent
        val page = Robolectric.buildActivity(FacebookShareActivity::class.java, request).setup().get()
        val dialog = next { it.`package` == "com.facebook.katana" }
        shadowOf(page).receiveResult(dialog.intent, result, data)
        // Returns the content the page handed to the dialog under share_content, so the caller can
        // cast it to the model type it expects.
        return dialog.intent.getParcelableExtra("share_content")
    }

    @Test
    fun linkAndPhotoSharesReachTheDialogAndReportItsResult() {
        val recorder = RecordingCallback().also { ShareManager.callback = it }
        FacebookPlatform().share(activity, "3", ShareData().apply { link = "https://example.org/p"; title = "Look" })
        // RESULT_OK with a post id is expected to report success, and the share title is expected
        // to become the link content's quote.
        val link = answer(Activity.RESULT_OK, Intent().putExtra("post_id", "42")) as ShareLinkContent
        assertEquals("Look", link.quote)

        // A real file in the cache directory, so the photo path points at bytes that exist.
        val img = File(activity.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        FacebookPlatform().share(activity, "2", ShareData().apply { this.img = img.path })
        val photo = answer(Activity.RESULT_CANCELED, null) as SharePhotoContent
        assertEquals(img.path, photo.photos.single().imageUrl.toString())
        // Each share reports start before its outcome, and the RESULT_CANCELED answer shows up as
        // cancel.
        assertEquals(listOf("start", "success", "start", "cancel"), recorder.events)
    }
}
