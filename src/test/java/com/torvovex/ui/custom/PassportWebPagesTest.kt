/*
 * Opens each passport web page through the module's web helper and builds the SdkActivity the
 * helper started. It then plays the page's script by invoking the MiHoYoSDKInvoke bridge with
 * JSON. Setup starts a stub server with one account, switches passport on, and sets a game
 * activity as ComboApplication.currentActivity; the helper starts pages from it. The helper call
 * learns what a bridge answered by reading back the script the web view evaluated. The results and
 * actions lists collect what each page reports to its caller, in order.
 */
package com.torvovex.ui.custom

import android.app.Activity
import android.os.Looper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.other.UserCenterManager
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindThirdCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IEmailRegisterCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IVNRealnameCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction
import com.landaren.platform.account.oversea.sdk.webview.TorvoVexWebView
import com.landaren.platform.account.oversea.sdk.webview.js.JsBridge
import com.landaren.platform.account.oversea.sdk.webview.js.JsFactory
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType
import com.landaren.stubserver.ComboStubServer
import com.landaren.stubserver.PassportEndpoints
import com.torvinor.module.passport.platform.os.passportOff
import com.torvinor.module.passport.platform.os.passportOn
import com.torvinor.module.passport.platform.os.PassportPlatformOSModule
import com.torvinor.openapi.ComboApplication
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The passport pages open from the platform module's web helper in SdkActivity; a test calls a page's bridges as its script would. */
@RunWith(RobolectricTestRunner::class)
class PassportWebPagesTest {
    private lateinit var server: ComboStubServer
    private lateinit var passport: PassportEndpoints
    private lateinit var game: Activity
    private lateinit var page: SdkActivity
    private lateinit var web: TorvoVexWebView
    /**
     * Re-read on every use; the !! throws if passport has not set a web helper.
     */
    private val helper get() = PassportPlatformOSModule.webHelper!!

    @Before
    fun start() {
        server = ComboStubServer.start()
        passport = PassportEndpoints.register(server)
        // The only account on the server; every test that signs in uses these credentials.
        passport.addAccount("ann@x.y", "pw")
        ComboApplication.context = RuntimeEnvironment.getApplication()
        AccountManager.clearCurrentAccountInMemory()
        passportOn()
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The helper starts its pages from this activity, so open reads this activity's
        // started-activity queue.
        ComboApplication.currentActivity = game
    }

    @After
    fun stop() {
        server.stop()
        passportOff()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Gives up after ten seconds without failing; the later assertions catch a timeout.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Opens the page the helper started; returns the URL it loaded (null if none). */
    private fun open(waitForLoad: Boolean = false): String? {
        // Pops the oldest intent the game activity started, so pages open in the order the helper
        // was asked for them.
        page = Robolectric.buildActivity(SdkActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        // Reaches the web view through the activity's model, which is cast to PassportWebActivity.
        web = (page.baseModel as PassportWebActivity).contentView.webView as TorvoVexWebView
        // Only callers that pass true wait for a URL; otherwise the URL is read at once and may be
        // null.
        if (waitForLoad) idleUntil { shadowOf(web).lastLoadedUrl != null }
        return shadowOf(web).lastLoadedUrl
    }

    /** The page's script calls MiHoYoSDKInvoke.invoke; returns what its callback got, if anything. */
    private fun call(method: String, data: String = "{}"): JSONObject? {
        // Remembers the last evaluated script, so a callback that did not run can be told apart
        // from an earlier one.
        val before = shadowOf(web).lastEvaluatedJavascript
        (shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke") as JsBridge).invoke("""{"method":"$method","data":$data,"callback":"cb"}""")
        shadowOf(Looper.getMainLooper()).idle()
        val js = shadowOf(web).lastEvaluatedJavascript
        // An unchanged script, or one not starting with cb(, gives null. Otherwise the cb(...)
        // wrapper is stripped and its data object returned: cb({"data":{"x":1}}) gives {"x":1}.
        return if (js == before || js?.startsWith("cb(") != true) null else JSONObject(js.removePrefix("cb(").removeSuffix(")")).getJSONObject("data")
    }

    private fun assertPage(route: String, url: String?, vararg bridges: String) {
        // Every page is the mobile login-platform page on the stub server, with its route in the
        // hash fragment and the app id in the query.
        assertTrue(url, url!!.startsWith("${server.url()}/login-platform/mobile.html?") && url.endsWith("#/$route"))
        assertTrue(url, url.contains("app_id=${TorvoVexInfo.appId}&"))
        (listOf("getHTTPRequestHeaders", "closeWeb") + bridges).forEach { assertTrue(it, JsFactory.get(it) != null) }
    }

    /**
     * Several callbacks in one test append here, and their order is asserted.
     */
    private val results = mutableListOf<String>()
    /**
     * Records each of the three outcomes together with its code.
     */
    private val risk = object : IRiskVerifyCallback {
        override fun onVerifySuccess() { results += "risk ok" }
        override fun onFailed(code: Int, msg: String) { results += "risk failed $code" }
        override fun onClose(code: Int) { results += "risk close $code" }
    }

    @Test
    fun eachPageOpensItsUrlWithItsBridges() {
        // The email passed in comes back as meta.account from getActionTicketInfo.
        helper.showForgotPasswordWeb("ann@x.y", null)
        assertPage("forgot-password", open(), "resultCallback", "getActionTicketInfo")
        assertEquals("ann@x.y", call("getActionTicketInfo")!!.getJSONObject("meta").getString("account"))
        assertEquals(TorvoVexInfo.appId, call("getHTTPRequestHeaders")!!.getString("x-rpc-app_id"))
        helper.showEmailRegisterWeb(null)
        assertPage("email-register", open(), "resultCallback")
        // With true passed here, the page's ticket info reports the scene loginByPassword.
        helper.showBindEmailWeb("t-mail", true, object : IBindEmailCallback { override fun onClose(code: Int) {} })
        assertPage("bind-email", open(), "resultCallback", "getActionTicketInfo")
        assertEquals("loginByPassword", call("getActionTicketInfo")!!.getJSONObject("meta").getString("scene"))
        helper.showThirdBindWeb("t-third", object : IBindThirdCallback {
            override fun onSuccess() {}
            override fun onClose(code: Int) {}
        })
        assertPage("bind-third", open(), "resultCallback", "getActionTicketInfo")
        // Any action type would do here; the first one is used.
        helper.showRiskVerifyWeb("t-risk", RiskVerifyActionType.values().first(), risk)
        assertPage("security-verification", open(), "resultCallback", "getActionTicketInfo")
        // For risk verification, the ticket comes back at the top level as actionTicket.
        assertEquals("t-risk", call("getActionTicketInfo")!!.getString("actionTicket"))
        helper.showVNRealnameWeb("t-vn", object : IVNRealnameCallback {
            override fun onClose(code: Int) {}
            override fun onSuccess() {}
        })
        assertPage("vn-real-name", open(), "resultCallback", "getActionTicketInfo")
        // The age page is checked for the two common bridges only.
        helper.showAgeVerifyWeb("p+1", null)
        val age = open()
        assertPage("age-verify", age)
        // The payload is URL-encoded in the query, so + becomes %2B.
        assertTrue(age, age!!.contains("ticket_payload=p%2B1"))
        helper.showTwitterSignInWeb(null)
        // Twitter sign-in loads a different page on the same server.
        assertTrue(open()!!.startsWith("${server.url()}/sdkTwitterPlatformLogin.html?"))
        helper.openWebPage("${server.url()}/news", false)
        // openWebPage loads the given URL unchanged.
        assertEquals("${server.url()}/news", open())
    }

    @Test
    fun pageResultsReachTheirCaller() {
        helper.showEmailRegisterWeb(object : IEmailRegisterCallback {
            override fun onSuccess(account: String, authTicket: String) { results += "register $account $authTicket" }
            override fun onClose(code: Int) { results += "register close $code" }
        })
        open()
        // A successful register result passes the account and auth ticket to onSuccess.
        call("resultCallback", """{"type":"email_register","retcode":0,"data":{"account":"ann","auth_ticket":"at"}}""")
        helper.showBindEmailWeb("t", false, object : IBindEmailCallback { override fun onClose(code: Int) { results += "mail close $code" } })
        open()
        // Closing without a result reaches onClose with the code asserted below.
        call("closeWeb")
        helper.showRiskVerifyWeb("t", RiskVerifyActionType.values().first(), risk)
        open()
        call("resultCallback", """{"type":"security_verification","retcode":0}""")
        // The risk page finishes itself after a successful result, but not immediately, so this
        // waits for it.
        idleUntil { page.isFinishing }
        // One entry per page, in the order the pages reported.
        assertEquals(listOf("register ann at", "mail close -20451", "risk ok"), results)
        assertTrue(page.isFinishing)
        // The risk callback holder is emptied once its result has been delivered.
        assertNull(PassportWebCallbackHelper.riskyVerifyCallback)
    }

    @Test
    fun userCenterResultsReachTheCaller() {
        var login: AppLoginByPasswordAction? = null
        // Signs in first and waits until the login callback has fired.
        PassportPlatformOSModule.appLoginByPassword("ann@x.y", "pw", LoginType.PASSWORD.EMAIL) { login = it }
        idleUntil { login != null }
        val actions = mutableListOf<UserCenterWebViewAction>()
        // Opens a fresh user center for each step, collecting every action into the same list.
        fun openUserCenter(): String? {
            helper.showUserCenterWeb { actions += it }
            return open(waitForLoad = true)
        }
        assertPage("game-user-center", openUserCenter(), "resultCallback", "errorCallback", "getThirdToken")
        call("resultCallback", """{"type":"switch_account","retcode":0}""")
        openUserCenter()
        // The server now also accepts st-new for the session behind the current token, so the new
        // token from change_password can be used.
        passport.sTokens["st-new"] = passport.sTokens.values.single()
        call("resultCallback", """{"type":"change_password","retcode":0,"data":{"newToken":"st-new"}}""")
        // change_password with a newToken replaces the current account's sToken.
        assertEquals("st-new", AccountManager.getCurrentAccount()!!.sToken!!.tokenStr)
        openUserCenter()
        // An errorCallback with retcode -100 is expected to show up as TokenInvalid.
        call("errorCallback", """{"retcode":-100}""")
        openUserCenter()
        call("closeWeb")
        // closeWeb reports Close with the same -20451 code the bind-email page gave.
        assertEquals(
            listOf(UserCenterWebViewAction.AccountSwitched, UserCenterWebViewAction.PasswordChanged, UserCenterWebViewAction.TokenInvalid, UserCenterWebViewAction.Close(-20451)),
            actions,
        )
    }

    @Test
    fun userCenterV2OpensFromTheGamesUserCenterWhenTheABTestSaysSoAndItsCloseAnswersTheGame() {
        // Switches the stub's user center variant before passportOn fetches it again.
        server.combo.userCenterType = "v2"
        passportOn() // passport's start fetches the variant
        var login: AppLoginByPasswordAction? = null
        PassportPlatformOSModule.appLoginByPassword("ann@x.y", "pw", LoginType.PASSWORD.EMAIL) { login = it }
        idleUntil { login != null }
        LoginManager.loginCalled = true
        var answer: String? = null
        UserCenterManager.getInstance().openUserCenter(object : UserCenterCallback {
            override fun onSuccess(message: String) { answer = message }
            override fun onFailed(code: Int, message: String) {}
        })
        assertPage("game-user-center", open(waitForLoad = true), "resultCallback")
        call("closeWeb")
        // Closing the v2 page answers the game's onSuccess with this message.
        assertEquals("User Close", answer)
    }

    @Test
    fun aThirdPartyTokenGoesBackToThePageAndAMalformedRequestEndsInTheErrorPath() {
        var login: AppLoginByPasswordAction? = null
        PassportPlatformOSModule.appLoginByPassword("ann@x.y", "pw", LoginType.PASSWORD.EMAIL) { login = it }
        idleUntil { login != null }
        val actions = mutableListOf<UserCenterWebViewAction>()
        helper.showUserCenterWeb { actions += it }
        open(waitForLoad = true)
        // An unrecognised thirdparty value gets no answer and raises no action.
        assertNull(call("getThirdToken", """{"retcode":0,"data":{"thirdparty":"weibo"}}"""))
        // change_password without data gets no answer and raises no action either.
        assertNull(call("resultCallback", """{"type":"change_password","retcode":0}"""))
        assertTrue(actions.isEmpty())
        // After these calls, resultCallback is no longer registered in JsFactory.
        assertNull(JsFactory.get("resultCallback"))
        // gl is expected to map to GOOGLE and raise NeedGetThirdToken instead of answering at
        // once.
        call("getThirdToken", """{"retcode":0,"data":{"thirdparty":"gl"}}""")
        val need = actions.single() as UserCenterWebViewAction.NeedGetThirdToken
        assertEquals(TorvoVexWebviewThirdPartyType.GOOGLE, need.thirdTokenType)
        // Supplying the token later sends it to the page as accessToken in an evaluated script,
        // once the looper has been idled.
        need.onGetThirdTokenSuccess("g-token")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(web).lastEvaluatedJavascript, shadowOf(web).lastEvaluatedJavascript.contains("\"accessToken\":\"g-token\""))
    }
}
