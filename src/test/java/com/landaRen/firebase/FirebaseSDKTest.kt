/*
 * Tests the Firebase wrapper: events logged before Init are dropped, Init starts the messaging
 * service and exposes the instance token, and LogEvent turns its "key=value|key=value" text into
 * event params.
 */
package com.landaRen.firebase

import android.app.Activity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.torvinor.module.push.impl.MiHoYoFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseSDKTest {
    @Test
    fun initStartsTheMessagingServiceAndLogEventSplitsItsParams() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = FirebaseAnalytics.getInstance(activity).events
        // Before Init nothing is recorded.
        FirebaseSDK.LogEvent("before_init", "a=1")
        assertEquals(0, events.size)

        FirebaseSDK.Init(activity)
        assertEquals(MiHoYoFirebaseMessagingService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertEquals(FirebaseInstanceId.getInstance().token, FirebaseSDK.GetDeviceToken())

        // Pieces split on "|"; "broken" has no "=" and "a=b=c" has two, so both are dropped and
        // only level=5 becomes a param.
        FirebaseSDK.LogEvent("level_up", "level=5|broken|a=b=c")
        val (name, params) = events.single().let { it.first to it.second }
        assertEquals("level_up", name)
        assertEquals("5", params.getString("level"))
        assertEquals(setOf("level"), params.keySet())
    }
}
