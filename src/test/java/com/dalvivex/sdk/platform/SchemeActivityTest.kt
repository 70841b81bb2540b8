/*
 * Checks that an auth deep link resolves through the package manager to SchemeActivity. Launching
 * it must call only the listener registered for the link's host, passing the Uri. The activity
 * must then finish itself.
 */
package com.dalvivex.sdk.platform

import android.content.Intent
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SchemeActivityTest {
    @Test
    fun authDeepLinkReachesTheListenerRegisteredForItsHost() {
        val got = mutableListOf<String?>()
        // Listeners registered through throwaway instances are heard by the launched one, so
        // registration is not tied to a single instance.
        SchemeActivity().registerDeepLinkListener("auth") { got += it.getQueryParameter("actionTicket") }
        SchemeActivity().registerDeepLinkListener("twitter") { got += "twitter" }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("torvinorcomlandarensdkplatformmdkos://auth?actionTicket=t1&lifecycleId=l1"))
        val pm = RuntimeEnvironment.getApplication().packageManager
        assertEquals(SchemeActivity::class.java.name, pm.resolveActivity(link, 0)?.activityInfo?.name)
        val activity = Robolectric.buildActivity(SchemeActivity::class.java, link).setup().get()
        // Only "t1" means the twitter listener stayed silent.
        assertEquals(listOf<String?>("t1"), got)
        assertTrue(activity.isFinishing)
    }
}
