/*
 * Runs the same link share twice: first with nothing installed that handles the hoyolab scheme,
 * then with a resolvable activity registered. The first run yields only the uninstalled event. The
 * second starts that activity, and the test inspects its URI and the parcelable action bean.
 * Finally it drives both answer paths into the shared callback: the callback activity opened with
 * a success URI, and the broadcast receiver given a cancel extra.
 */
package com.landaren.sora.share

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.landaren.hoyolab.share.common.bean.HoYoLabShareActionBean
import com.landaren.hoyolab.share.common.bean.LinkBean
import com.landaren.hoyolab.share.core.callback.HoYoLabShareCallbackActivity
import com.landaren.hoyolab.share.core.callback.HoYoLabShareCallbackReceiver
import com.landaren.sora.share.core.ShareData
import com.landaren.sora.share.core.ShareManager
import com.landaren.sora.share.hoyolab.HoyolabPlatform
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HoyolabShareTest {
    @Test
    fun linkShareOpensHoyolabWithItsBeanAndRelaysTheAppsAnswers() {
        val recorder = RecordingCallback().also { ShareManager.callback = it }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The title carries surrounding spaces, and the bean check below expects it trimmed to
        // "Event".
        val data = ShareData().apply { title = " Event "; link = "https://example.org/e"; content = "Join" }

        HoyolabPlatform().share(activity, "3", data)
        // When the target cannot be resolved there is no start event, only uninstalled.
        assertEquals(listOf("uninstalled"), recorder.events)

        val hoyolab = ComponentName("com.landaren.hoyolab", "com.landaren.hoyolab.ShareActivity")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(hoyolab)
            addIntentFilterForActivity(hoyolab, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("hoyolab") })
        }
        HoyolabPlatform().share(activity, "3", data)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("hoyolab://sharesdk/MIX"), sent.data)
        val bean = sent.getParcelableExtra<HoYoLabShareActionBean>("share_action_bean_key")!!
        assertEquals("Event", bean.title)
        // The link and the content text together become a single LinkBean in the bean's content.
        assertEquals(listOf(LinkBean("https://example.org/e", "Join")), bean.content.linkBean)

        // Creating the callback activity with a success URI is enough to produce the success
        // event.
        Robolectric.buildActivity(HoYoLabShareCallbackActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("hoyolabshare://success"))).create()
        HoYoLabShareCallbackReceiver().onReceive(activity, Intent().putExtra("hoyolab_share_callback_key", "cancel"))
        assertEquals(listOf("uninstalled", "start", "success", "cancel"), recorder.events)
    }
}
