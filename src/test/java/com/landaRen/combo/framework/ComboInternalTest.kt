/*
 * Robolectric tests that call ComboInternal.invoke with push commands and read the answers
 * InvokeNotify hands to its receiver hook. send notes the answer count, invokes the command, then
 * idles the main looper until a new answer arrives or five seconds pass. It then checks that the
 * newest answer belongs to the same command and returns its JSON. The tests compare answer codes
 * and the aliases held by the stub server.
 */
package com.landaren.combo.framework

import android.os.Looper
import com.google.firebase.messaging.FirebaseMessaging
import com.landaren.stubserver.ComboStubServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push commands reach the push module through ComboInternal's routing, and its alias reaches the server. */
@RunWith(RobolectricTestRunner::class)
class ComboInternalTest {
    private lateinit var server: ComboStubServer
    private val answers = mutableListOf<Pair<String, JSONObject>>()

    @Before
    fun start() {
        server = ComboStubServer.start()
        // The hook is static, so it is cleared again in stop to keep later tests from appending
        // here.
        InvokeNotify.receiver = { _, name, text -> answers.add(name to JSONObject(text)) }
    }

    @After
    fun stop() {
        InvokeNotify.receiver = null
        server.stop()
    }

    private fun send(name: String, params: String): JSONObject {
        val before = answers.size
        ComboInternal.invoke(name, params, 1)
        val end = System.currentTimeMillis() + 5000
        while (answers.size == before && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(name, answers.last().first)
        return answers.last().second
    }

    @Test
    fun aliasIsSetAndDeletedOnTheServer() {
        assertEquals(0, send("set_alias", "player-1").getInt("code"))
        assertEquals(listOf("player-1"), server.combo.aliases.values.toList())
        assertEquals(0, send("delete_alias", "player-1").getInt("code"))
        // Deleting an alias that is already gone is answered with -201.
        assertEquals(-201, send("delete_alias", "player-1").getInt("code"))
    }

    @Test
    fun aliasWithoutAMessagingTokenIsAnsweredWithItsFailure() {
        // While set, every token request fails; finally resets it so other tests get tokens again.
        FirebaseMessaging.tokenError = java.io.IOException("SERVICE_NOT_AVAILABLE")
        try {
            assertEquals(-201, send("set_alias", "player-1").getInt("code"))
            assertEquals(-201, send("delete_alias", "player-1").getInt("code"))
        } finally {
            FirebaseMessaging.tokenError = null
        }
    }
}
