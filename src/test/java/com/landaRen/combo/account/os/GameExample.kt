package com.landaren.combo.account.os

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.PlayStore
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.landaren.combo.framework.InvokeNotify
import com.landaren.stubserver.ComboStubServer
import com.landaren.stubserver.PassportEndpoints
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** The game's part: starts the server stand-in, opens its activity and sends its commands, printing each answer. */
@RunWith(RobolectricTestRunner::class)
class GameExample {
    private val answers = mutableMapOf<Int, String>()
    private var nextId = 0

    /**
     * Polls every 20 ms for up to 10 s; on timeout it just returns and send prints "(no answer)".
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Keeps the main looper running for ms whatever happens.
     */
    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        idleUntil { System.currentTimeMillis() > end }
    }

    /** Sends one command; [player] plays the SDK's screen the command opens. */
    private fun send(name: String, params: String = "", player: () -> Unit = {}) {
        val id = ++nextId
        println("game -> $name $params")
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities() // screens of earlier commands are gone
        AccountModuleDispatcher.invoke(name, params, id)
        // One idle runs the command's first main-thread work before the player acts.
        shadowOf(Looper.getMainLooper()).idle()
        player()
        idleUntil { answers.containsKey(id) }
        // Also prints the current activity's class name, to show which screen the command left
        // open.
        println("game <- $name ${answers[id] ?: "(no answer)"}  [screen: ${com.torvinor.openapi.ComboApplication.getCurrentActivity()?.javaClass?.simpleName}]")
    }

    /** The player presses the confirm dialog's positive (right) button. */
    private fun confirm() = ReplaceableUIManager.getInterfaceEvent("Common.Confirm").elementsManager()
        .getElement("Common.Confirm.RightButton").invocation(JSONObject(), null)

    /** The SDK's screen the last command started, as Android would show it. */
    private fun openScreen(): ActivityController<Activity>? {
        var started: android.content.Intent? = null // the screen starts once the order is created
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { started = it } != null }
        @Suppress("UNCHECKED_CAST")
        return started?.let { Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup() }
    }

    private fun query(name: String) = println("game ?? $name = ${AccountModuleDispatcher.invokeReturn(name, "")}")

    @Test
    fun play() {
        val server = ComboStubServer.start()
        PassportEndpoints.register(server).addAccount("player@mail.test", "secret") // one account for the passport login (the config's default) and the plain one
        server.combo.addGoods("coin_60", "60 coins", "coin", "0.99", "USD")
        PlayStore.addProduct("coin_60", "60 coins", "$0.99", "USD", 990000)
        // Negative ids are events and are printed as they arrive, not stored as answers.
        InvokeNotify.receiver = { id, name, text -> if (id >= 0) answers[id] = text else println("game <- event $name $text") }
        // The SDK's screens start from this activity.
        Robolectric.buildActivity(Activity::class.java).setup()
        // The receiver is cleared and the server stopped even if a step throws.
        try {
            send("init")
            send("login") {
                openScreen()
                CoordinatorUtils.getElementById("Login.OverseaAccountLogin.LoginButton").invocation
                    .invoke(JSONObject("""{"account":"player@mail.test","password":"secret"}"""), null)
            }
            // These queries answer directly through invokeReturn, with no id or wait.
            listOf("has_user_center", "get_account_name", "get_asterisk_name", "get_bind_state").forEach(::query)
            send("enter_game", """{"role_id":"r1","server_id":"s1","level":"10"}""")
            idleFor(1000) // the game loads its world; the SDK connects to Play meanwhile
            send("get_product_list", """{"currency":"USD","data":"[{\"product_id\":\"coin_60\",\"price_tier\":\"Tier_1\"}]"}""")
            send("list_goods", """{"auth_key":"k1","currency":"USD"}""")
            // Makes the purchase below succeed.
            PlayStore.payNext()
            send("pay", """{"amount":99,"product_id":"coin_60","currency":"USD","product_name":"60 coins","order_id":"g-1","price_tier":"Tier_1"}""") { openScreen() }
            // Back closes the user center, which is what makes it answer.
            send("open_user_center") { openScreen()?.get()?.onBackPressed() }
            send("logout") { confirm() }
            send("exit") { confirm() }
        } finally {
            InvokeNotify.receiver = null
            server.stop()
        }
    }
}
