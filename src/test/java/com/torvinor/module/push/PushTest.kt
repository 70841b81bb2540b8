/*
 * Exercises local and remote push through ComboInternal.invoke and the push components. Every
 * message the game would receive is captured through InvokeNotify.receiver. Local notifications
 * become alarms in the shadow AlarmManager. A test fires one by starting ReceiverAlarmService with
 * the alarm's saved intent, waits for the notification, then passes its tap intent to
 * NotificationReceiver. Setup clears per-process state and starts an activity before any invoke.
 */
package com.torvinor.module.push

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.push.impl.MiHoYoFirebaseMessagingService
import com.torvinor.module.push.impl.localpush.internal.LocalAlarmManager
import com.torvinor.module.push.impl.localpush.internal.MessageEntity
import com.torvinor.module.push.impl.localpush.internal.NotificationReceiver
import com.torvinor.module.push.impl.localpush.internal.ReceiverAlarmService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Every (name, payload) pair the game receives, in order; the tests read the last one.
     */
    private val events = mutableListOf<Pair<String, JSONObject>>()
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Read fresh on each access, so its size reflects every add and cancel made so far.
     */
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms

    @Before
    fun game() {
        LocalAlarmManager.instance = null // both kept per process; each test has a new application
        SDKConfig.getInstance().setActivity(null)
        Robolectric.buildActivity(Activity::class.java).setup()
        // Parses each message's text as JSON, so a non-JSON payload would throw here.
        InvokeNotify.receiver = { _, name, text -> events.add(name to JSONObject(text)) }
    }

    /**
     * Schedules a notification inSeconds from now. Title, content and ext are built from the id:
     * id 7 gives T7, C7 and e7.
     */
    private fun add(id: Long, inSeconds: Long) = ComboInternal.invoke("add_local_notification",
        JSONObject().put("notification_id", id).put("title", "T$id").put("content", "C$id").put("ext", "e$id")
            .put("time", System.currentTimeMillis() / 1000 + inSeconds).toString(), 1)

    @Test
    fun localNotificationFiresShowsAndItsTapReachesTheGame() {
        val time = System.currentTimeMillis() / 1000 + 60
        add(7, 60)
        val alarm = alarms.single()
        // The trigger time is in milliseconds and the requested time in seconds; the one-second
        // window allows the clock to tick between computing time and calling add.
        assertTrue(alarm.triggerAtTime / 1000 in time..time + 1)

        Robolectric.buildService(ReceiverAlarmService::class.java, shadowOf(alarm.operation).savedIntent).create().startCommand(0, 1)
        val nm = shadowOf(context.getSystemService(NotificationManager::class.java))
        val end = System.currentTimeMillis() + 5000
        // The notification may be posted off the test thread, so this polls for up to 5 s.
        while (nm.allNotifications.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        // The notification id equals the notification_id that was passed to add.
        val shown = nm.getNotification(7)
        assertEquals("T7", shadowOf(shown).contentTitle)

        NotificationReceiver().onReceive(context, shadowOf(shown.contentIntent).savedIntent)
        val (name, data) = events.last()
        assertEquals("receive_local_push", name)
        assertEquals("T7 C7 e7", "${data["title"]} ${data["content"]} ${data["ext"]}")
    }

    @Test
    fun removeAndClearCancelTheirAlarms() {
        add(1, 60)
        add(2, 60)
        add(3, 60)
        // Removing id 2 cancels only its own alarm, leaving two.
        ComboInternal.invoke("remove_local_notification", "2", 2)
        assertEquals(2, alarms.size)
        // The clear below must cancel this alarm too, even though its id does not fit in an Int.
        add(3_000_000_000, 60) // an id beyond the Int range
        ComboInternal.invoke("clear_local_notification", "", 3)
        assertEquals(0, alarms.size)
    }

    @Test
    fun gameStartedByATappedNotificationGetsItOnInit() {
        SDKConfig.getInstance().setActivity(null)
        // The launch intent carries a MessageEntity under the entity extra. Starting the activity
        // is expected to forward it to the game as receive_local_push.
        val tap = Intent().putExtra("entity", MessageEntity(9, "T9", "C9", 0, "", "e9", "", ""))
        Robolectric.buildActivity(Activity::class.java, tap).setup() // the game's activity: the framework inits push
        val (name, data) = events.last()
        assertEquals("receive_local_push", name)
        assertEquals("T9 C9 e9", "${data["title"]} ${data["content"]} ${data["ext"]}")
    }

    @Test
    fun remoteMessageReachesTheGame() {
        // A raw FCM delivery intent; its notification title, body and ext extras are expected to
        // come back as title, content and ext.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "fcm")
            .putExtra("notification_title", "Hi").putExtra("notification_body", "Body").putExtra("mihoyo_ext", "x1")
        Robolectric.buildService(MiHoYoFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        val (name, data) = events.last()
        assertEquals("receive_remote_push", name)
        assertEquals("Hi Body x1", "${data["title"]} ${data["content"]} ${data["ext"]}")
    }
}
