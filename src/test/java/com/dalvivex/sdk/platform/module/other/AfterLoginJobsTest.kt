/*
 * Drives the SDK's after-login steps end to end against a local stub server under Robolectric:
 * account reactivation, new-device checks, real-name pages, the age gate, email and phone binding,
 * device reminders and the user center. start() gives each test a fresh server, its own DB handle
 * and a finished init on the plain login. A LoginCallback fills result, and InvokeNotify fills
 * answer with what the game is told. Tests named passport* call passport() first so the passport
 * endpoints answer. The helpers pump the main looper and take each started screen in order, and
 * stop() undoes the static state the tests change.
 */
package com.dalvivex.sdk.platform.module.other

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.bind.BindManager
import com.dalvivex.sdk.platform.module.bind.view.BindEmailLayout
import com.dalvivex.sdk.platform.module.bind.view.VerifyPhoneLayout
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.other.view.AgeInputLayout
import com.dalvivex.sdk.platform.module.other.view.DeviceGrantView
import com.dalvivex.sdk.platform.module.other.view.DeviceRemindLayout
import com.dalvivex.sdk.platform.module.realname.RealNameManager
import com.dalvivex.sdk.platform.module.web.WebActivity
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.geetest.sdk.GT3GeetestUtils
import com.landaren.combo.account.os.AccountModuleDispatcher
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.webview.js.JsBridge
import com.landaren.stubserver.AfterLoginEndpoints
import com.landaren.stubserver.AgeGateEndpoints
import com.landaren.stubserver.ComboStubServer
import com.landaren.stubserver.PassportEndpoints
import com.torvinor.module.passport.platform.os.passportOff
import com.torvinor.module.passport.platform.os.passportOn
import com.torvinor.openapi.ComboApplication
import com.torvovex.ui.custom.PassportWebActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/**
 * After-login screens, bind and user center, each driven from its screen or manager against the stub server;
 * on the plain login (passport off after init) and on the passport login (passport*), where the passport server asks.
 */
@RunWith(RobolectricTestRunner::class)
class AfterLoginJobsTest {
    /**
     * Started fresh for each test in start() and stopped in stop(), so accounts and codes never
     * carry over between tests.
     */
    private lateinit var server: ComboStubServer
    /**
     * The server's after-login side; tests seed it (deviceCheckFor, realName, devices) and read
     * what the SDK did (sent codes, granted, bound, acked, tickets).
     */
    private lateinit var after: AfterLoginEndpoints
    /**
     * Set only by the LoginCallback's onSuccess; tests that check the callback wait on it and
     * reset it to null before a second login.
     */
    private var result: LoginCallbackParams? = null
    private var answer: JSONObject? = null // the game's last answer

    @Before
    fun start() {
        server = ComboStubServer.start()
        after = server.after
        BaseDao.run { setMDBUtils(null); setMDBUtils(getMDBUtils()) } // the DB handle is static: open this test's own
        // Only notifications with a non-negative id are parsed into answer; any others are
        // ignored.
        InvokeNotify.receiver = { id, _, text -> if (id >= 0) answer = JSONObject(text) }
        ComboApplication.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Init must finish before anything else, so the test waits for its answer and then clears
        // it; loggedIn() can then wait for the login's own answer.
        AccountModuleDispatcher.invoke("init", "", 0)
        idleUntil { answer != null }
        answer = null
        // Init leaves passport on, so it is switched off here; passport tests turn it back on
        // through passport().
        passportOff()
        UIEventCoordinator.instance.registerGeneralUIFlow()
        LoginManager.getInstance().callback = object : LoginCallback {
            override fun onSuccess(params: LoginCallbackParams) { result = params }
            override fun onFailed(msg: String) {}
            override fun onCancel() {}
        }
        // The SDK is told a login is in progress, so the after-login steps can finish it and call
        // back.
        LoginManager.getInstance().logining = true
        LoginManager.loginCalled = true // the game called login: the current account is readable
    }

    /**
     * The game's two plug-in bind screens, in the order the guest-bind flow shows them; stop()
     * removes both registrations.
     */
    private val plugIns = listOf("Login.OverseaBindAccountPopup", "Login.OverseaBindAccount")

    @After
    fun stop() {
        InvokeNotify.receiver = null
        // The registered UI events are kept in a private static map, so they are removed through
        // reflection.
        ReplaceableUIManager::class.java.getDeclaredField("events").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).keys.removeAll(plugIns) } // the game's plug-in UI must not leak into later tests
        ReplaceableUIManager.hasRegisterPluginUi = false
        // Removes the email reminder settings that accountWithoutEmailIsPromptedToBindOne puts
        // into the shared config.
        ConfigCenter.prodConfig().config.keys.removeAll(listOf("email_bind_remind", "email_bind_remind_interval"))
        server.stop()
        // Called after the server stops so the next test starts with passport off, even if this
        // one turned it on.
        passportOff()
    }

    /** Passport on, as the game's init leaves it (passport.xml's default_passport), with the stand-in's passport side. */
    private fun passport(): PassportEndpoints = PassportEndpoints.register(server).also { passportOn() }

    /**
     * Polls every 20 ms, running the main looper's queued work each round, until done() is true or
     * ms has passed; on timeout it just returns, and the caller's assertion reports the failure.
     */
    private fun idleUntil(ms: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Registers the account on the server (an empty email if none) and stores token "tk<uid>" both
     * there and on the entity, so the SDK's requests for it are accepted; type defaults to 2, and
     * guests pass 3.
     */
    private fun account(email: String?, mobile: String? = null, type: Int = 2): AccountEntity {
        val uid = server.addAccount(email ?: "")
        server.tokens[uid] = "tk$uid"
        return AccountEntity().apply {
            this.uid = uid; name = "player$uid"; this.email = email; this.mobile = mobile; token = "tk$uid"; this.type = type; country = "US"
        }
    }

    /** The game's login with the account's email and password on the login screen; returns the next screen the SDK starts. */
    private fun login(email: String, done: () -> Boolean = { started() != null }): Intent {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities() // screens of an earlier login
        // Same path as the game's login call; the first screen it starts is the login screen.
        AccountModuleDispatcher.invoke("login", "", 1)
        idleUntil { started() != null }
        // next() takes that intent off the queue, so the later started() only sees screens opened
        // after the login.
        open(next()) // the login screen
        press(email)
        idleUntil(done = done)
        // An empty Intent when no screen was started, so callers that only wait on other
        // conditions still get a value.
        return started() ?: Intent()
    }

    /**
     * Presses the login button element with the given account and the fixed password "secret",
     * which every passport account in these tests is created with.
     */
    private fun press(email: String) = CoordinatorUtils.getElementById("Login.OverseaAccountLogin.LoginButton")
        .invocation(JSONObject().put("account", email).put("password", "secret"), null)

    /**
     * Only peeks, so the intent stays queued for next().
     */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()

    /**
     * Null unless the latest dialog is still showing, so a dialog that was already dismissed is
     * not clicked again.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Opens the passport page the intent starts and plays its script's answer through the page's bridge. */
    private fun pageAnswers(intent: Intent, result: String) {
        // Sends the page's result to the bridge the passport page registers, as the page's script
        // would, wrapped as a resultCallback call.
        val web = (open(intent).baseModel as PassportWebActivity).contentView.webView
        (shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke") as JsBridge).invoke("""{"method":"resultCallback","data":$result}""")
    }

    /** The uid the game was told it logged in. */
    private fun loggedIn(): String? = idleUntil { answer != null }.let { answer?.optJSONObject("data")?.optString("open_id") }

    /**
     * Runs the full activity lifecycle through setup(), so the screen's views exist when the test
     * reads them.
     */
    private fun open(intent: Intent): SdkActivity = Robolectric.buildActivity(SdkActivity::class.java, intent).setup().get()

    /**
     * Builds the launch intent the way the SDK does, with the screen class name in the "model"
     * extra.
     */
    private fun open(model: String, extras: Intent.() -> Unit = {}) =
        open(Intent(RuntimeEnvironment.getApplication(), SdkActivity::class.java).putExtra("model", model).apply(extras))

    /**
     * Runs the looper first so a toast queued by a click has been shown before its text is read.
     */
    private fun toast(): String? = shadowOf(Looper.getMainLooper()).idle().let { ShadowToast.getTextOfLatestToast() }

    /**
     * Takes the oldest started intent off the queue; it throws when none was started.
     */
    private fun next(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * The first child of the content frame is the screen's layout; the caller picks its type
     * without a check.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> content(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as T

    /**
     * Depth-first search that clicks the first TextView whose text matches exactly; any() stops at
     * that first match.
     */
    private fun click(root: View, text: String): Boolean = when {
        root is TextView && root.text.toString() == text -> root.performClick().let { true }
        root is ViewGroup -> (0 until root.childCount).any { click(root.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun deletedAccountIsReactivated() {
        // The account is flagged deleted on the server, so login leads to the reactivation screen
        // instead of finishing.
        val uid = server.addAccount("gone@mail.test")
        server.accounts[uid]!!.put("deleted", true)
        val screen = open(login("gone@mail.test"))
        assertEquals(true, click(screen.window.decorView, OSTools.getString("reactivate_account")))
        idleUntil { toast() == OSTools.getString("account_reactivate_success") }
        assertEquals(OSTools.getString("account_reactivate_success"), toast())
        // Reactivation must clear the deleted flag on the server, not only show the toast.
        assertEquals(false, server.accounts[uid]!!.getBoolean("deleted"))
    }

    @Test
    fun passportDeletedAccountIsReactivatedAndThenLogsIn() {
        val aid = passport().addAccount("gone@mail.test", "secret").getString("aid")
        server.accounts[aid]!!.put("deleted", true)
        val screen = open(login("gone@mail.test"))
        assertEquals(true, click(screen.window.decorView, OSTools.getString("reactivate_account")))
        idleUntil { toast() == OSTools.getString("account_reactivate_success") }
        assertEquals(false, server.accounts[aid]!!.getBoolean("deleted"))
        // The login screen's element is still registered, so pressing it again retries the login,
        // which now finishes.
        press("gone@mail.test")
        assertEquals(aid, loggedIn())
    }

    @Test
    fun newDeviceIsVerifiedWithTheEmailedCodeAndAnEmptyCodeIsRefused() {
        // deviceCheckFor makes the server ask this uid to verify its device, so login opens
        // DeviceGrantView.
        val uid = server.addAccount("new@mail.test").also { after.deviceCheckFor += it }
        val view = content<DeviceGrantView>(open(login("new@mail.test")))
        view.sendCaptchaInput.send.performClick()
        idleUntil { after.sent.isNotEmpty() }
        // Pressed while the code box is still empty, this must only show the empty-code toast.
        view.mainButton.performClick()
        assertEquals(OSTools.getString("captcha_mail_empty"), toast())
        // sent holds one code for this login; entering it is enough to finish the login, with no
        // further press.
        view.sendCaptchaInput.edit.setText(after.sent.values.single())
        assertEquals(uid, loggedIn())
    }

    @Test
    fun passportNewDevicePassesTheCaptchaOfItsRiskTicketAndAnotherAnswerIsRefused() {
        val passport = passport()
        // The new account's aid is put in deviceCheckFor, so its login has to pass a captcha risk
        // check.
        val aid = passport.addAccount("new@mail.test", "secret").getString("aid").also { after.deviceCheckFor += it }
        // The captcha answer is read from GT3GeetestUtils.answer; the SDK sets it back to null
        // once it has used the answer.
        fun solve(challenge: String) {
            GT3GeetestUtils.answer = JSONObject().put("geetest_challenge", challenge).put("geetest_validate", "v").put("geetest_seccode", "v|jordan").toString()
        }
        solve("another challenge")
        // Waits only until the wrong answer has been used, since a refused check opens no new
        // screen.
        login("new@mail.test") { GT3GeetestUtils.answer == null }
        // checks reaching 1 means the server has judged the wrong challenge once.
        idleUntil { passport.risks.values.singleOrNull()?.optInt("checks") == 1 } // checkSmartCaptcha refuses it
        val risk = passport.risks.values.single()
        // The risk stays unverified and the game is told nothing.
        assertEquals(listOf(false, null), listOf(risk.optBoolean("verified"), answer))
        // Answering with the risk's own challenge lets the retried login pass.
        solve(risk.getString("challenge"))
        press("new@mail.test")
        assertEquals(aid, loggedIn())
        // Success grants the device once and removes the risk ticket.
        assertEquals(listOf(1, 0), listOf(after.granted[aid]!!.size, passport.risks.size))
    }

    @Test
    fun vietnamRealNamePageOpensWithItsUrlAndItsSuccessFinishesLogin() {
        // The realName value "VNRealname" makes the server send this account to the Vietnam
        // real-name page after login.
        val uid = server.addAccount("vn@mail.test").also { after.realName[it] = "VNRealname" }
        val intent = login("vn@mail.test")
        assertEquals(MDKOverSeaDomain.getVietnamRealNameUrl(), intent.getStringExtra("web_url"))
        val web = open(intent).baseModel as WebActivity
        // The page signals success by loading this scheme URL, which the web client catches and
        // turns into the finished login.
        web.webView.webClient.shouldOverrideUrlLoading(web.webView.webView, "uniwebview://authenticationSuc")
        assertEquals(uid, loggedIn())
    }

    @Test
    fun passportVietnamRealNamePageOpensForItsTicketAndItsResultFinishesLogin() {
        val passport = passport()
        val aid = passport.addAccount("vn@mail.test", "secret").getString("aid").also { after.realName[it] = "VNRealname" }
        val intent = login("vn@mail.test")
        // On passport, the same step opens the passport page by name and passes the only ticket
        // the server issued.
        assertEquals(listOf("vn_real_name", passport.realNames.keys.single()), listOf(intent.getStringExtra("web_page"), intent.getStringExtra("action_ticket")))
        pageAnswers(intent, """{"type":"real_name","retcode":0}""")
        assertEquals(aid, loggedIn())
    }

    @Test
    fun guestIsBoundToTheAccountItSignsInWith() {
        // Guest type 3 with no email, set as the current account, so guestBindAccount binds this
        // account.
        val guest = account(null, type = 3)
        SdkConfig.getInstance().currentAccountEntity = guest
        val uid = server.addAccount("bind@mail.test")
        BindManager.instance.guestBindAccount(null)
        // The bind screen reads the credentials from its extras, and opening it is enough to start
        // the bind.
        open(next().putExtra("username", "bind@mail.test").putExtra("password", "secret"))
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // bound maps the guest's uid to the account it was bound to.
        assertEquals(uid, after.bound[guest.uid])
        assertEquals("com.dalvivex.sdk.platform.module.bind.BindSuccessTipsActivity", next().getStringExtra("model"))
    }

    @Test
    fun guestIsBoundThroughTheGamesPlugInScreens() {
        val shown = mutableListOf<String>()
        plugIns.forEach { id ->
            ReplaceableUIManager.registerDefaultInterfaceImpl(object : BridgeProxyUIEvent(id) {
                override fun show() { shown += id }
                override fun close() {}
            })
        }
        // Elements are found through the registered event's own elements manager, by "<screen
        // id>.<element>".
        fun press(id: String, element: String, value: JSONObject? = null) =
            ReplaceableUIManager.getInterfaceEvent(id).elementsManager().getElement("$id.$element").invocation(value, null)
        val guest = account(null, type = 3)
        SdkConfig.getInstance().currentAccountEntity = guest
        val uid = server.addAccount("bind@mail.test")
        BindManager.instance.guestBindAccount(null)
        // The popup's bind button leads to the second plug-in screen, which is why both ids appear
        // in shown.
        press(plugIns[0], "BindAccountButton")
        assertEquals(plugIns, shown)
        press(plugIns[1], "LinkButton", JSONObject().put("account", "bind@mail.test").put("password", "secret"))
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertEquals(uid, after.bound[guest.uid])
        assertEquals("com.dalvivex.sdk.platform.module.bind.BindSuccessTipsActivity", next().getStringExtra("model"))
    }

    @Test
    fun emailIsBoundWithItsCodeAndAnEmptyEmailIsRefused() {
        val account = account(null)
        SdkConfig.getInstance().currentAccountEntity = account
        val view = content<BindEmailLayout>(open("com.dalvivex.sdk.platform.module.bind.BindEmailActivity"))
        // No email is entered yet, so sending a code must be refused with the email_empty toast.
        view.sendCaptchaInput.send.performClick()
        assertEquals(OSTools.getString("email_empty"), toast())
        view.emailInput.edit.setText("mine@mail.test")
        view.sendCaptchaInput.send.performClick()
        // sent is keyed by email here, so the code is found under the address just typed.
        idleUntil { after.sent.containsKey("mine@mail.test") }
        view.sendCaptchaInput.edit.setText(after.sent["mine@mail.test"])
        view.mainButton.performClick()
        // A successful bind finishes the login, so the callback's result is set.
        idleUntil { result != null }
        assertEquals("mine@mail.test", server.accounts[account.uid]!!.getString("email"))
    }

    @Test
    fun phoneIsVerifiedWithItsCodeBeforeBindingEmail() {
        SdkConfig.getInstance().currentAccountEntity = account(null, mobile = "+1 555 0100")
        val view = content<VerifyPhoneLayout>(open("com.dalvivex.sdk.platform.module.bind.VerifyPhoneActivity"))
        view.sendCaptchaInput.send.performClick()
        idleUntil { after.sent.isNotEmpty() }
        // The one entry maps the verification ticket to its code.
        val (ticket, code) = after.sent.entries.single().toPair()
        view.sendCaptchaInput.edit.setText(code)
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // Entering the code is enough to open the next screen, which receives the same ticket.
        assertEquals(ticket, next().getStringExtra("ticket"))
    }

    @Test
    fun unknownDeviceReminderAcknowledgesTheDevicesOrOpensBindEmail() {
        val account = account(null)
        SdkConfig.getInstance().currentAccountEntity = account
        // One listed device makes the server report an unknown device, so the reminder screen
        // opens.
        after.devices[account.uid] = JSONArray().put(JSONObject().put("device_model", "Pixel 9").put("created_at", 1700000000))
        DeviceSafeManager.instance.deviceRemind(null)
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val remind = open(next())
        // bindEmail only starts the email bind screen; the same reminder screen stays open for the
        // next click.
        content<DeviceRemindLayout>(remind).bindEmail.performClick()
        assertEquals("com.dalvivex.sdk.platform.module.bind.BindEmailActivity", next().getStringExtra("model"))
        content<DeviceRemindLayout>(remind).mainButton.performClick()
        // The main button both finishes the login and acknowledges the devices; the server records
        // 1 for this uid.
        idleUntil { result != null && after.acked.isNotEmpty() }
        assertEquals(1L, after.acked[account.uid])

        // Cleared, and logining is set again, so the wait below sees only the second reminder's
        // login.
        result = null
        LoginManager.getInstance().logining = true
        server.on("/sdk/otherDevicesList") { null } // an answer without a device list still finishes the login
        DeviceSafeManager.instance.deviceRemind(null)
        idleUntil { result != null }
        assertEquals(account.uid, result?.uid)
    }

    @Test
    fun ageGateRefusesAnImpossibleAgeAndAcceptsABirthday() {
        val uid = server.addAccount("age@mail.test").also { server.ageGate.loginGated += it }
        // The done check is always true, so login returns right after pressing; the age gate's
        // notice is a dialog, not a started screen.
        login("age@mail.test") { true }
        // Keeps polling until the notice dialog exists and its "next" button has been clicked.
        idleUntil { ShadowDialog.getLatestDialog()?.let { click(it.window!!.decorView, OSTools.getString("next")) } == true } // the age gate's notice
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val view = content<AgeInputLayout>(open(next()))
        // January of last year is refused with the account_age_date_invalid toast.
        view.year.setText((Calendar.getInstance().get(Calendar.YEAR) - 1).toString())
        view.month.setText("1")
        view.mainButton.performClick()
        assertEquals(OSTools.getString("account_age_date_invalid"), toast())
        view.year.setText("1990")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)) // the button drops a click within 500 ms
        view.mainButton.performClick()
        // Keeps polling until the confirm dialog appears and is clicked, which finishes the login.
        idleUntil { click(ShadowDialog.getLatestDialog().window!!.decorView, OSTools.getString("tips_confirm")) }
        assertEquals(uid, loggedIn())
    }

    @Test
    fun passportAgeGateRefusesAChildsBirthdayAndTakesAnAdults() {
        val passport = passport()
        // Logs in a gated account, confirms the notice, enters January of the given year and
        // confirms; returns the account's aid.
        fun birthday(email: String, year: Int): String {
            val aid = passport.addAccount(email, "secret").getString("aid").also { server.ageGate.loginGated += it }
            login(email) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the age gate's notice shows 300 ms late
                dialog()?.let { click(it.window!!.decorView, OSTools.getString("tips_confirm")) } == true
            }
            idleUntil { started() != null }
            val view = content<AgeInputLayout>(open(next()))
            view.year.setText(year.toString())
            view.month.setText("1")
            view.mainButton.performClick()
            idleUntil { dialog()?.let { click(it.window!!.decorView, OSTools.getString("tips_confirm")) } == true }
            return aid
        }
        // With the current year Y, the birthday is January of Y−10.
        val kid = birthday("kid@mail.test", Calendar.getInstance().get(Calendar.YEAR) - 10)
        idleUntil { started() != null }
        // A child's birthday leads to the passport page's age_verify step instead of finishing
        // login.
        assertEquals("age_verify", next().getStringExtra("web_page")) // the parent's part, on the passport page
        // The server's age ticket for this uid is left waiting for a parent.
        assertEquals(AgeGateEndpoints.STATUS_PARENT_REQUIRED, server.ageGate.tickets.values.single { it.getString("uid") == kid }.getInt("status"))
        // The game is told nothing for the child.
        assertNull(answer)
        // A 1990 birthday finishes the login, and the game is told this account's aid.
        assertEquals(birthday("adult@mail.test", 1990), loggedIn())
    }

    @Test
    fun accountWithoutEmailIsPromptedToBindOne() {
        // With the reminder on and interval 1, an account without an email is sent to bind one
        // after login.
        ConfigCenter.prodConfig().config["email_bind_remind"] = true
        ConfigCenter.prodConfig().config["email_bind_remind_interval"] = 1
        // The reminder flag is cleared so this login starts from a reminder not yet shown.
        SdkConfig.getInstance().deviceRemindShown = false
        val account = account(null)
        LoginManager.getInstance().afterLogin(false, false, false, false, account, null, null, null)
        // The login is held back: no success callback until the bind screen is dealt with.
        assertNull(result)
        assertEquals("com.dalvivex.sdk.platform.module.bind.BindEmailActivity", next().getStringExtra("model"))
    }

    @Test
    fun passportAccountWithoutEmailIsAskedToBindOneOnItsPageAndThenLoggedIn() {
        val aid = passport().addAccount("noemail", "secret").getString("aid")
        val intent = login("noemail")
        // The passport page gets a bind ticket, and after.tickets maps it back to this account's
        // aid.
        assertEquals(listOf("bind_email", aid), listOf(intent.getStringExtra("web_page"), after.tickets[intent.getStringExtra("bind_email_ticket")]))
        pageAnswers(intent, """{"type":"bind_email","retcode":0}""")
        assertEquals(aid, loggedIn())
    }

    @Test
    fun userCenterPageReportsTheSwitchBackToItsCaller() {
        SdkConfig.getInstance().currentAccountEntity = account("uc@mail.test")
        // Local variable that shadows the field; it only holds the user center's callback message.
        var answer: String? = null
        UserCenterManager.getInstance().openUserCenter(object : UserCenterCallback {
            override fun onSuccess(message: String) { answer = message }
            override fun onFailed(code: Int, message: String) {}
        })
        val web = open(next()).baseModel as WebActivity
        // Loading this scheme URL is how the page asks to switch account; the SDK then calls
        // onSuccess with "Switch Account" and clears the current account.
        web.webView.webClient.shouldOverrideUrlLoading(web.webView.webView, "uniwebview://switch_account")
        assertEquals("Switch Account", answer)
        assertNull(SdkConfig.getInstance().currentAccountEntity)
    }
}
