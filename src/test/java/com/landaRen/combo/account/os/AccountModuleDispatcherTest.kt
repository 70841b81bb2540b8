/*
 * Sends each command family as the game does, through AccountModuleDispatcher, and reads the
 * answers that InvokeNotify.receiver stores under each command's id. send numbers commands from 1,
 * clears the started-activity queue, runs the command and lets a player press screens before
 * waiting for the answer; openScreen creates whichever activity the command started. Most tests
 * begin with initAndLogin against ComboStubServer and then drive pay, web pages, binding or
 * confirmation dialogs. stop clears the receiver and the push alias config, and stops the server.
 */
package com.landaren.combo.account.os

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.android.billingclient.api.PlayStore
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.module.pay.googleV2.AbstractExtendPayClient
import com.dalvivex.sdk.platform.module.web.WebActivity
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaren.stubserver.ComboStubServer
import com.landaren.stubserver.PassportEndpoints
import com.torvinor.module.passport.platform.os.passportOff
import com.torvinor.openapi.ComboApplication
import com.torvovex.ui.custom.PassportWebActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Each command family as the game sends it: through AccountModuleDispatcher, answered through InvokeNotify. */
@RunWith(RobolectricTestRunner::class)
class AccountModuleDispatcherTest {
    private lateinit var server: ComboStubServer
    private lateinit var uid: String
    private val answers = mutableMapOf<Int, JSONObject>()
    /**
     * Each send takes the next positive id; the fire-and-forget calls in the passport test pass
     * -1, which the receiver ignores.
     */
    private var nextId = 0

    /**
     * Polls every 20 ms, idling the main looper, until done holds or ms pass; a timeout returns
     * silently.
     */
    private fun idleUntil(ms: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun send(name: String, params: String = "", player: () -> Unit = {}): JSONObject? {
        val id = ++nextId
        // Queued screens of earlier commands are dropped, so nextStarted only sees what this
        // command opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        AccountModuleDispatcher.invoke(name, params, id)
        shadowOf(Looper.getMainLooper()).idle()
        player()
        idleUntil { answers.containsKey(id) }
        return answers[id]
    }

    /**
     * Confirm dialog texts as "Notice|LeftButton|RightButton", captured by confirm for later
     * assertions.
     */
    private var confirmTexts = ""
    /**
     * Reads the confirm dialog's three texts, then presses its right button.
     */
    private fun confirm() = ReplaceableUIManager.getInterfaceEvent("Common.Confirm").elementsManager().run {
        confirmTexts = listOf("Notice", "LeftButton", "RightButton").joinToString("|") { getElement("Common.Confirm.$it").text.toString() }
        getElement("Common.Confirm.RightButton").invocation(JSONObject(), null)
    }

    /**
     * Waits up to 8 s for the next started activity; null after that.
     */
    private fun nextStarted(): android.content.Intent? {
        var started: android.content.Intent? = null // a screen starts once its request is answered
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { started = it } != null }
        return started
    }

    @Suppress("UNCHECKED_CAST")
    private fun openScreen(): ActivityController<Activity>? =
        nextStarted()?.let { Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup() }

    @Before
    fun start() {
        server = ComboStubServer.start()
        // The database handle is static, so each test opens its own.
        BaseDao.run { setMDBUtils(null); setMDBUtils(getMDBUtils()) }
        PlayStore.reset()
        // Answers with a negative id are not recorded.
        InvokeNotify.receiver = { id, _, text -> if (id >= 0) answers[id] = JSONObject(text) }
        ComboApplication.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        uid = server.addAccount("player@mail.test")
    }

    /** The game's init, then its login with what the player presses on the login screen (by default its account and password). */
    private fun initAndLogin(element: String = "LoginButton", input: JSONObject = JSONObject().put("account", "player@mail.test").put("password", "secret")): JSONObject {
        assertEquals(0, send("init")!!.getInt("code"))
        passportOff() // the plain login
        // Presses the named element of the login screen with input; the login must answer before
        // the timeout, or !! fails.
        val login = send("login") { CoordinatorUtils.getElementById("Login.OverseaAccountLogin.$element").invocation(input, null) }!!
        // The server issued exactly one combo token, and the login answer returns it.
        assertEquals(server.combo.comboTokens.values.single(), login.getJSONObject("data").getString("combo_token"))
        return login.getJSONObject("data")
    }

    @After
    fun stop() {
        InvokeNotify.receiver = null
        // Removes the push alias setting that pricesGoodsPromotionAndPay adds, so it doesn't reach
        // later tests.
        ConfigCenter.prodConfig().config.remove("push_alias_type")
        server.stop()
        passportOff()
    }

    @Test
    fun accountQueriesAndLogout() {
        initAndLogin()
        assertEquals("pl****@mail.test", AccountModuleDispatcher.invokeReturn("get_account_name", ""))
        assertEquals("player@mail.test", JSONObject(AccountModuleDispatcher.invokeReturn("get_bind_state", "")).getString("email"))
        // Logout asks for confirmation first; the player presses OK.
        assertEquals(0, send("logout") { confirm() }!!.getInt("code"))
        assertEquals("Are you sure you want to log out?|Cancel|OK", confirmTexts)
        // An unknown command answers with code -10.
        assertEquals(-10, send("no_such_command")!!.getInt("code"))
    }

    @Test
    fun pricesGoodsPromotionAndPay() {
        initAndLogin()
        // The same product exists both as server goods and as a Play product.
        server.combo.addGoods("coin_60", "60 coins", "coin", "0.99", "USD")
        PlayStore.addProduct("coin_60", "60 coins", "$0.99", "USD", 990000)
        ConfigCenter.prodConfig().config["push_alias_type"] = 2 // the server names the device's push alias on game entry
        assertEquals(0, send("enter_game", """{"role_id":"r1","server_id":"s1","level":"10"}""")!!.getInt("code"))
        idleUntil(1000) { false } // billing connects
        // The only alias the server recorded is the logged-in account's uid.
        assertEquals(listOf(uid), server.combo.aliases.values.toList())
        assertEquals(1, send("show_promotional_message")!!.getInt("code")) // no action needed
        // Makes Play's next in-app message answer with 2.
        PlayStore.inAppMessageNext(2, null)
        assertEquals(0, send("show_promotional_message")!!.getInt("code")) // to the store
        // The "data" field is a JSON array sent as an escaped string inside the params.
        val prices = send("get_product_list", """{"currency":"USD","data":"[{\"product_id\":\"coin_60\",\"price_tier\":\"Tier_1\"}]"}""")!!
        // showPrice is Play's display string for the product.
        assertEquals("$0.99", prices.getJSONArray("data").getJSONObject(0).getString("showPrice"))
        val goods = send("list_goods", """{"auth_key":"k1","currency":"USD"}""")!!
        assertEquals("coin_60", goods.getJSONArray("data").getJSONObject(0).getString("goods_id"))
        val pay = """{"amount":99,"product_id":"coin_60","currency":"USD","product_name":"60 coins","order_id":"g-1","price_tier":"Tier_1"}"""
        // The first pay goes to an unpaid Play purchase, so its answer code is not 0.
        assertNotEquals(0, send("pay", pay) { openScreen() }!!.getInt("code")) // unpaid
        PlayStore.payNext()
        assertEquals(0, send("pay", pay) { openScreen() }!!.getInt("code"))
        // After the paid purchase, the server holds exactly one verified order.
        assertEquals(listOf(true), server.orders.values.filter { it.optBoolean("verified") }.map { true })
    }

    /** Passport (the config's default): its pages and login from the login screen, then a page opened with its login status. */
    @Test
    fun passportLoginFromTheLoginScreenAndPagesOpenedLoggedIn() {
        // Adds passport endpoints to the server; the account's aid keys the combo token the login
        // must return.
        val passport = PassportEndpoints.register(server)
        val aid = passport.addAccount("ann@x.y", "pw").getString("aid")
        assertEquals(0, send("init")!!.getInt("code"))
        // Calls the login screen element's invocation directly with data parsed as JSON.
        fun press(button: String, data: String = "{}") =
            CoordinatorUtils.getElementById("Login.OverseaAccountLogin.$button").invocation.invoke(JSONObject(data), null)
        // Presses a button, opens the SdkActivity it starts and returns the URL its passport
        // WebView loaded.
        fun passportPage(button: String): String? {
            press(button)
            val page = openScreen()!!.get() as SdkActivity
            return shadowOf((page.baseModel as PassportWebActivity).contentView.webView).lastLoadedUrl
        }
        val login = send("login") {
            // The login screen must be open before its buttons are pressed.
            openScreen()
            mapOf("ForgetPasswordButton" to "forgot-password", "RegisterButton" to "email-register").forEach { (button, route) ->
                val url = passportPage(button)!!
                // Each button opens the passport mobile page at the server's address, on its own
                // hash route.
                assertTrue(url, url.startsWith("${server.url()}/login-platform/mobile.html?") && url.endsWith("#/$route"))
            }
            press("LoginButton", """{"account":"ann@x.y","password":"pw"}""")
        }!!
        assertEquals(server.combo.comboTokens[aid], login.getJSONObject("data").getString("combo_token"))

        val dest = "${server.url()}/event?lang=en"
        // Id -1: no answer is stored or awaited; the test checks the page instead.
        AccountModuleDispatcher.invoke("open_url_with_login_status", """{"url":"$dest","actionType":"0"}""", -1)
        val web = { MiHoYoWebview.get("open_url_with_login_status")?.let { shadowOf(it.contentWebView.webView).lastLoadedUrl } }
        idleUntil { web() != null }
        val crossToken = "cross_token=${passport.crossTokens.keys.single()}"
        // The dest already has a query, so the cross token follows with "&".
        assertEquals("$dest&$crossToken", web())
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // actionType "1" starts an activity whose data is the URL, instead of loading the in-app
        // WebView.
        AccountModuleDispatcher.invoke("open_url_with_login_status", """{"url":"$dest","actionType":"1"}""", -1)
        assertEquals("$dest&$crossToken", nextStarted()?.data.toString())
        AccountModuleDispatcher.invoke("open_url_with_login_status", """{"url":"$dest&page=2"}""", -1) // no actionType: the WebView
        // The WebView already shows the earlier page, so the wait is for the new address to load.
        idleUntil { web()!!.startsWith("$dest&page=2") }
        assertTrue(web(), web()!!.startsWith("$dest&page=2&cross_token="))
    }

    /** An account id beyond the Int range pays as any other. */
    @Test
    fun payWithAnAccountIdBeyondTheIntRange() {
        // Starts the server's id counter at 3_000_000_000, above Int.MAX_VALUE (2_147_483_647).
        server.ids.set(3_000_000_000)
        server.addAccount("big@mail.test")
        initAndLogin(input = JSONObject().put("account", "big@mail.test").put("password", "secret"))
        PlayStore.addProduct("coin_60", "60 coins", "$0.99", "USD", 990000)
        assertEquals(0, send("enter_game", """{"role_id":"r1","server_id":"s1","level":"10"}""")!!.getInt("code"))
        idleUntil(1000) { false } // billing connects
        PlayStore.payNext()
        val pay = """{"amount":99,"product_id":"coin_60","currency":"USD","product_name":"60 coins","order_id":"g-3"}"""
        assertEquals(0, send("pay", pay) { openScreen() }!!.getInt("code"))
        // Every order on the server is verified, and there is exactly one.
        assertEquals(listOf(true), server.orders.values.map { it.optBoolean("verified") })
    }

    @Test
    fun payV2WhenTheServerTurnsItOn() {
        // Turning this on makes the pay screen receive a V2 client in its "pay" extra.
        server.googlePayV2 = true
        initAndLogin()
        PlayStore.addProduct("coin_60", "60 coins", "$0.99", "USD", 990000)
        assertEquals(0, send("enter_game", """{"role_id":"r1","server_id":"s1","level":"10"}""")!!.getInt("code"))
        idleUntil(1000) { false } // billing connects
        PlayStore.payNext()
        var client: Any? = null
        val pay = send("pay", """{"amount":99,"product_id":"coin_60","currency":"USD","product_name":"60 coins","order_id":"g-2"}""") {
            // Captures the client the pay screen was started with.
            client = openScreen()!!.get().intent.getSerializableExtra("pay")
        }!!
        assertTrue(client is AbstractExtendPayClient)
        assertEquals(0, pay.getInt("code"))
        assertEquals(listOf(true), server.orders.values.map { it.optBoolean("verified") })
        // The paid purchase is consumed exactly once.
        assertEquals(1, PlayStore.consumed.size)
    }

    @Test
    fun guestFromTheLoginScreenIsDeletedFromTheUserCenter() {
        // A guest login takes no input.
        val guest = initAndLogin("GuestLoginButton", JSONObject())
        // open_id is the id of the server's only guest.
        assertEquals(server.guests.values.single().toString(), guest.getString("open_id"))
        val center = send("open_user_center") {
            val web = (openScreen()!!.get() as SdkActivity).baseModel as WebActivity
            // The page's delete link is fed to the web client as a navigation; the wait below
            // lasts until the server has deleted the guest.
            web.webView.webClient.shouldOverrideUrlLoading(web.webView.webView, "uniwebview://account_delete")
            idleUntil { server.guests.isEmpty() }
        }!!
        assertEquals("Account Delete", center.getString("message"))
        assertEquals(emptyMap<String, Long>(), server.guests)
        // The account is also removed from the local database.
        assertNull(AccountEntityDaoImpl().getFirstAccountEntity())
    }

    /** User center v1: its page binds Google and Facebook to the account (a token the platform didn't issue is refused). */
    @Test
    fun userCenterBindsGoogleAndFacebookAnswersWhenClosedAndExitAsksFirst() {
        initAndLogin()
        var page: String? = null
        // Tokens the platform treats as issued, prefixed by their platform; the third bind below
        // uses one not in this list.
        server.platformTokens += listOf("gl:g-bind", "fb:fb-bind")
        val center = send("open_user_center") {
            val screen = openScreen()!!.get() as SdkActivity
            val web = (screen.baseModel as WebActivity).webView
            page = shadowOf(web.webView).lastLoadedUrl
            fun bind(link: String, done: () -> Boolean) { // the page's button, then the platform's sign-in screen answers
                web.webClient.shouldOverrideUrlLoading(web.webView, "uniwebview://$link")
                // Answers the sign-in screen the bind started with RESULT_OK; the pending Google
                // account or Facebook token set beforehand supplies the result.
                shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
                idleUntil(done = done)
            }
            GoogleSignIn.pendingAccount = GoogleSignInAccount("g-bind", "p@gmail.test")
            bind("bindGoogle") { server.thirdParty.size == 1 }
            com.facebook.login.LoginManager.getInstance().pendingToken = AccessToken("fb-bind", "f1", null)
            bind("bindFacebook") { server.thirdParty.size == 2 }
            // A token missing from platformTokens is refused with a toast instead of a bind.
            com.facebook.login.LoginManager.getInstance().pendingToken = AccessToken("fb-other", "f2", null)
            bind("bindFacebook") { ShadowToast.getTextOfLatestToast() != null }
            // Closing the user center is what answers open_user_center.
            screen.onBackPressed()
        }!!
        // Only the two issued tokens were bound, both to the logged-in account.
        assertEquals(mapOf("gl:g-bind" to uid, "fb:fb-bind" to uid), server.thirdParty)
        assertEquals("third party token invalid", ShadowToast.getTextOfLatestToast())
        assertTrue(page, page!!.startsWith("${server.url()}/web/userCenter?uid=")) // v1, at the config's address
        assertEquals(0, center.getInt("code"))
        assertNotEquals("Token Invalid", center.getString("message"))
        // Exit asks for confirmation before answering.
        assertEquals(0, send("exit") { confirm() }!!.getInt("code"))
        assertEquals("Are you sure you want to exit the game?|Cancel|OK", confirmTexts)
    }
}
