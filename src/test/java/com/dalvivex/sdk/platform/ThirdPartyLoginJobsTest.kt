/*
 * Exercises third-party sign-ins under Robolectric against a stub server started fresh for each
 * test. Setup opens a new DB handle and makes a plain activity the game's current activity. It
 * also routes InvokeNotify answers into ready and answers, runs the game's init command and waits
 * for it. Tests either call the proxy's login with loginCallback or send the game's login command
 * through gameLogin and read the open id from the answer. Robolectric only records started
 * activities, so tests pop intents with nextStarted and build the matching SdkActivity or
 * SchemeActivity themselves. stop puts back the statics the tests change.
 */
package com.dalvivex.sdk.platform

import android.app.Activity
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.module.login.AccountLoginActivity
import com.dalvivex.sdk.platform.module.login.AccountLoginPresenter
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.SocialLoginPresenter
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager
import com.dalvivex.sdk.platform.module.login.passport.AuthState
import com.dalvivex.sdk.platform.module.web.WebActivity
import com.landaren.combo.account.os.AccountModuleDispatcher
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.InvokeNotify
import com.landaren.platform.account.oversea.sdk.AuthData
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.stubdevice.ShadowCredentialManager
import com.landaren.stubserver.ComboStubServer
import com.landaren.stubserver.PassportEndpoints
import com.torvinor.module.passport.platform.os.passportOff
import com.torvinor.module.passport.platform.os.passportOn
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.AESUtils
import com.torvovex.ui.custom.PassportWebActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Twitter login (its web page hands the token back; with passport on, the passport page and appLoginByThirdParty, or
 * OAuth v2 in the browser back through SchemeActivity), Google login through Credential Manager (passport, A/B
 * variant credential) and HoYoLAB app-auth login (its ticket comes back through SchemeActivity).
 */
@RunWith(RobolectricTestRunner::class)
class ThirdPartyLoginJobsTest {
    private lateinit var server: ComboStubServer
    private lateinit var game: Activity
    /**
     * Set by loginCallback.onSuccess; stays null when a sign-in fails or is cancelled.
     */
    private var result: LoginCallbackParams? = null
    private var cancelled = false
    /**
     * Answers to game commands, keyed by command id; gameLogin reads data.open_id from them.
     */
    private val answers = mutableMapOf<Int, JSONObject>()
    private val loginCallback = object : LoginCallback {
        override fun onSuccess(params: LoginCallbackParams) { result = params }
        override fun onFailed(msg: String) {}
        override fun onCancel() { cancelled = true }
    }

    @Before
    fun start() {
        server = ComboStubServer.start()
        BaseDao.run { setMDBUtils(null); setMDBUtils(getMDBUtils()) }
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        ComboApplication.currentActivity = game
        var ready = false
        // An answer named init sets ready whatever its id. Any other answer is kept only for a
        // positive id, so answers to id 0 are dropped.
        InvokeNotify.receiver = { id, name, text -> if (name == "init") ready = true else if (id > 0) answers[id] = JSONObject(text) }
        AccountModuleDispatcher.invoke("init", "", 0) // the game's init: the channel gets the config's environment
        idleUntil { ready }
        passportOff() // Twitter's own page; the passport tests turn passport on
    }

    @After
    fun stop() {
        // These statics outlive the test, so each one a test may change is reset here, starting
        // with the receiver.
        InvokeNotify.receiver = null
        server.stop()
        AuthLoginManager.authSate = AuthState.Other
        AccountManager.clearCurrentAccountInMemory()
        // Turned off again after the v2 test turned it on.
        ConfigCenter.prodConfig().config["enable_twitter_v2"] = false
        passportOff()
    }

    private fun idleUntil(done: () -> Boolean) {
        // Waits up to 5000 ms of real time. Each 20 ms sleep lets background threads progress,
        // then the main looper runs 20 ms forward. A timeout just returns, leaving failure to the
        // caller's assertions.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * Pops the game activity's started intents until one matches. Intents passed over are
     * consumed, and first throws NoSuchElementException when the queue runs dry.
     */
    private fun nextStarted(match: (Intent) -> Boolean): Intent = generateSequence { shadowOf(game).nextStartedActivity }.first(match)

    /** Passport on (the game's init) with the stand-in's A/B answers and these third-party accounts on the passport side. */
    private fun passportWith(vararg accounts: Pair<String, String>): List<String> {
        val passport = PassportEndpoints.register(server)
        val aids = accounts.map { (type, token) -> passport.addThirdPartyAccount(type, token, "$token@x.y").getString("aid") }
        ComboApplication.context = RuntimeEnvironment.getApplication()
        // Cleared before passportOn, so the sign-in starts with no account in memory.
        AccountManager.clearCurrentAccountInMemory()
        passportOn()
        return aids
    }

    /** The game's login command; [player] plays the login screen it opens. The open id the game gets. */
    private fun gameLogin(id: Int, player: (ActivityController<SdkActivity>) -> Unit): String? {
        AccountModuleDispatcher.invoke("login", "", id)
        var screen: Intent? = null
        // Keeps popping until an intent names AccountLoginActivity as its model, and stores it in
        // screen. Other intents seen meanwhile are lost.
        idleUntil { generateSequence { shadowOf(game).nextStartedActivity }.firstOrNull { it.getStringExtra("model") == AccountLoginActivity::class.java.name }.also { screen = it } != null }
        // The player lambda gets the built login screen and acts on it before the answer is
        // awaited.
        player(Robolectric.buildActivity(SdkActivity::class.java, screen).setup())
        idleUntil { answers.containsKey(id) }
        // Null without an answer or without a data object; an answer without open_id gives an
        // empty string.
        return answers[id]?.optJSONObject("data")?.optString("open_id")
    }

    /**
     * Looks up a login-screen element by its coordinator id and runs its invocation with an empty
     * JSON argument.
     */
    private fun press(button: String) = CoordinatorUtils.getElementById("Login.OverseaAccountLogin.$button").invocation.invoke(JSONObject(), null)

    /** The game logs in and the player picks Twitter on the login screen: its sign-in page opens. */
    private fun openTwitterPage(): SdkActivity {
        MiHoYoSDKProxy.getInstance().login(loginCallback)
        // The agent list holds only "tw" before the click.
        SocialLoginPresenter().apply { onCreate(); initOtherLoginAgent(listOf("tw")) }.handleOnClick(6)
        // The sign-in page arrives as an SdkActivity intent whose model is WebActivity.
        val intent = nextStarted { it.getStringExtra("model") == WebActivity::class.java.name }
        return Robolectric.buildActivity(SdkActivity::class.java, intent).setup().get()
    }

    @Test
    fun twitterPageTokenLogsInTheAccountBehindIt() {
        val uid = server.addThirdPartyAccount("tw", "tw-token-1")
        val web = (openTwitterPage().baseModel as WebActivity).webView.webView
        val url = shadowOf(web).lastLoadedUrl
        // The page loads the server's twitterLogin route with the configured consumer key and game
        // key; the URL itself is the failure message.
        assertTrue(url, url.startsWith(server.url() + "/web/twitterLogin?consumer_key=sample-twitter-key&game_biz=sample_global"))
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "uniwebview://sdkThirdLogin?accessToken=tw-token-1")
        idleUntil { result != null }
        assertEquals(uid, result!!.uid)
    }

    @Test
    fun closingTheTwitterPageLogsNobodyInAndClosingTheLoginScreenCancels() {
        // The presenter is created first; its CloseButton is pressed at the end.
        AccountLoginPresenter().onCreate()
        val page = openTwitterPage()
        // Back closes the page, and idle runs what that posted.
        page.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
        assertNull(result)
        // Closing the login screen itself is what reports onCancel.
        CoordinatorUtils.getElementById("Login.OverseaAccountLogin.CloseButton").invocation.invoke(JSONObject(), null)
        assertTrue(cancelled)
    }

    @Test
    fun hoyolabAuthTicketBackThroughSchemeActivityLogsInItsAccount() {
        val passport = PassportEndpoints.register(server)
        val account = passport.addAccount("lab@x.y", "pw")
        val app = RuntimeEnvironment.getApplication()
        ComboApplication.context = app
        AccountManager.clearCurrentAccountInMemory()
        passportOn()
        val hoyolab = ComponentName("com.hoyolab.app", "com.hoyolab.app.AuthActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(hoyolab)
            addIntentFilterForActivity(hoyolab, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("hoyolabauth"); addDataAuthority("signin", null)
            })
        }
        MiHoYoSDKProxy.getInstance().login(loginCallback)
        shadowOf(Looper.getMainLooper()).idle()
        AccountLoginPresenter().onCreate()
        val button = CoordinatorUtils.getElementById("Login.OverseaAccountLogin.HoYoLabLoginButton")
        assertEquals("Community app", button.text)
        button.invocation.invoke(JSONObject(), null)
        // The auth intent carries AuthData, whose lifecycleId is sent back in the deep link below.
        val authData = nextStarted { it.data?.scheme == "hoyolabauth" }.getSerializableExtra("authData") as AuthData
        // HoYoLAB, signed in as the account, sends back the passport's ticket encrypted under the shared seed
        val shared = object : ContextWrapper(app) { override fun getPackageName() = "com.landaren.combo" }
        // Uri.encode keeps the encrypted ticket intact as a single query value.
        val ticket = Uri.encode(AESUtils.encrypt(shared, passport.authTicket("lab@x.y")))
        Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("torvinorcomlandarensdkplatformmdkos://auth?actionTicket=$ticket&lifecycleId=${authData.lifecycleId}"))).setup()
        idleUntil { result != null }
        // The signed-in uid is the passport account's aid.
        assertEquals(account.getString("aid"), result!!.uid)
    }

    @Test
    fun passportTwitterPageTokenSignsInThePassportAccountOnTheLoginScreen() {
        val passport = PassportEndpoints.register(server)
        val account = passport.addThirdPartyAccount("tw", "tw-token-2", "tw@x.y")
        ComboApplication.context = RuntimeEnvironment.getApplication()
        AccountManager.clearCurrentAccountInMemory()
        passportOn()
        MiHoYoSDKProxy.getInstance().login(loginCallback)
        val screen = Robolectric.buildActivity(SdkActivity::class.java,
            Intent(game, SdkActivity::class.java).putExtra("model", AccountLoginActivity::class.java.name)).setup()
        AccountLoginComboUIEvent.getPresenter().apply { initOtherLoginAgent(listOf("tw")) }.handleOnClick(6)
        // The passport sign-in page is found by its web_page extra, twitter_sign_in.
        val page = Robolectric.buildActivity(SdkActivity::class.java, nextStarted { it.getStringExtra("web_page") == "twitter_sign_in" }).setup().get()
        // With passport on, the page is a PassportWebActivity rather than a WebActivity.
        val web = (page.baseModel as PassportWebActivity).contentView.webView
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "uniwebview://sdkThirdLogin?accessToken=tw-token-2")
        screen.pause().resume() // the page closes and the login screen is back
        idleUntil { result != null }
        assertEquals(account.getString("aid"), result!!.uid)
    }

    @Test
    fun googleCredentialLoginSignsInTwoAccountsAndACancelStaysOnTheLoginScreen() {
        // The stub server is set to answer with the credential kind of Google login.
        server.combo.googleLoginType = "credential"
        val (first, second) = passportWith("gl" to "g-token-1", "gl" to "g-token-2")
        // This credential answers the first press.
        ShadowCredentialManager.pendingGoogleIdToken = "g-token-1"
        assertEquals(first, gameLogin(1) { press("GoogleLoginButton") })
        // Logs out as command 2 without a confirmation step, so command 3 starts a fresh login.
        AccountModuleDispatcher.invoke("logout_without_confirm", "", 2)
        idleUntil { answers.containsKey(2) }
        assertEquals(second, gameLogin(3) { screen ->
            press("GoogleLoginButton") // the player picks no account
            // The failed pick shows login_failed and leaves the login screen open.
            idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(OSTools.getString("login_failed"), ShadowToast.getTextOfLatestToast())
            assertFalse(screen.get().isFinishing)
            // The next press returns the second account's token, whose aid is the expected open
            // id.
            ShadowCredentialManager.pendingGoogleIdToken = "g-token-2"
            press("GoogleLoginButton")
        })
    }

    @Test
    fun twitterOAuthV2WhenTheConfigAndTheABTestSaySoSignsInThroughTheBrowserAndTheDeepLink() {
        // The server's login type and the local config switch are both set to v2.
        server.combo.twitterLoginType = "v2"
        ConfigCenter.prodConfig().config["enable_twitter_v2"] = true
        // There is one account, so only its aid is taken.
        val (aid) = passportWith("tw" to "tw-token-3")
        assertEquals(aid, gameLogin(1) { screen ->
            press("TwitterLoginButton")
            val page = nextStarted { it.action == Intent.ACTION_VIEW }.data!! // the OAuth page in the browser
            // The OAuth page is served by the stub server and its path ends in
            // third-party-oauth.html.
            assertTrue(page.toString(), page.toString().startsWith(server.url()) && page.path!!.endsWith("third-party-oauth.html"))
            assertEquals("sample-twitter-client", page.getQueryParameter("client_id"))
            // signed in on Twitter, the page sends the browser back to the game with the token
            val back = "${page.getQueryParameter("scheme")}?message_id=${page.getQueryParameter("message_id")}&token=tw-token-3"
            // The link built above reaches the SDK through SchemeActivity, as a browser would
            // deliver it.
            Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(back))).setup()
            // Brings the login screen back to the foreground, as after returning from the browser.
            screen.pause().resume()
        })
    }
}
