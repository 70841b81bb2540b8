package com.landaren.platform.account.oversea.sdk.webview

import android.app.Activity
import android.os.Looper
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IEmailRegisterCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyWebCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction
import com.landaren.platform.account.oversea.sdk.webview.js.JsBridge
import com.landaren.platform.account.oversea.sdk.webview.js.JsFactory
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType
import com.landaren.stubserver.ComboStubServer
import com.landaren.stubserver.PassportEndpoints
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

/** The passport pages' loaders on a TorvoVexWebView (what PassportWebActivity calls); a test calls a page's bridges as its script would. */
@RunWith(RobolectricTestRunner::class)
class TorvoVexWebViewPagesTest {
    private lateinit var server: ComboStubServer
    private lateinit var web: TorvoVexWebView
    private val results = mutableListOf<Any>()

    @Before
    fun start() {
        server = ComboStubServer.start()
        PassportEndpoints.register(server).addAccount("ann@x.y", "pw")
        ComboApplication.context = RuntimeEnvironment.getApplication()
        AccountManager.clearCurrentAccountInMemory()
        PassportPlatformOSModule.onGameInitStart()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        web = TorvoVexWebView(activity)
        activity.setContentView(web)
    }

    @After
    fun stop() = server.stop()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The page's script calls MiHoYoSDKInvoke.invoke; returns the data its callback got, if any. */
    private fun call(method: String, data: String = "{}"): JSONObject? {
        val before = shadowOf(web).lastEvaluatedJavascript
        (shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke") as JsBridge).invoke("""{"method":"$method","data":$data,"callback":"cb"}""")
        shadowOf(Looper.getMainLooper()).idle()
        val js = shadowOf(web).lastEvaluatedJavascript
        return if (js == before || js?.startsWith("cb(") != true) null else JSONObject(js.removePrefix("cb(").removeSuffix(")")).getJSONObject("data")
    }

    private fun assertPage(route: String, vararg bridges: String) {
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.startsWith("${server.url()}/login-platform/mobile.html?lang=en&app_id=${TorvoVexInfo.appId}&") && url.endsWith("#/$route"))
        (listOf("getHTTPRequestHeaders", "closeWeb") + bridges).forEach { assertTrue(it, JsFactory.get(it) != null) }
    }

    private fun signIn() {
        var login: AppLoginByPasswordAction? = null
        PassportPlatformOSModule.appLoginByPassword("ann@x.y", "pw", LoginType.PASSWORD.EMAIL) { login = it }
        idleUntil { login != null }
    }

    @Test
    fun eachPageLoadsItsUrlWithItsBridges() {
        web.loadForgotPasswordWeb("ann@x.y")
        assertPage("forgot-password", "resultCallback", "getActionTicketInfo")
        assertEquals("ann@x.y", call("getActionTicketInfo")!!.getJSONObject("meta").getString("account"))
        assertEquals(TorvoVexInfo.appId, call("getHTTPRequestHeaders")!!.getString("x-rpc-app_id"))
        web.loadEmailRegisterWeb(null)
        assertPage("email-register", "resultCallback")
        web.loadBindEmailWeb("t-mail", true)
        assertPage("bind-email", "resultCallback", "getActionTicketInfo")
        assertEquals("loginByPassword", call("getActionTicketInfo")!!.getJSONObject("meta").getString("scene"))
        web.loadBindThirdWeb("t-third")
        assertPage("bind-third", "resultCallback", "getActionTicketInfo")
        web.loadRiskVerifyWeb("t-risk", RiskVerifyActionType.values().first())
        assertPage("security-verification", "resultCallback", "getActionTicketInfo")
        assertEquals("t-risk", call("getActionTicketInfo")!!.getString("actionTicket"))
        web.loadAgeVerifyWeb("p+1") {}
        assertPage("age-verify")
        assertTrue(shadowOf(web).lastLoadedUrl.contains("ticket_payload=p%2B1"))
        web.loadTwitterSignInWeb()
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("${server.url()}/sdkTwitterPlatformLogin.html?"))
    }

    @Test
    fun pageResultsReachTheirCallback() {
        web.loadEmailRegisterWeb(object : IEmailRegisterCallback {
            override fun onSuccess(account: String, authTicket: String) { results += "register $account $authTicket" }
            override fun onClose(code: Int) { results += "register close $code" }
        })
        call("resultCallback", """{"type":"email_register","retcode":0,"data":{"account":"ann","auth_ticket":"at"}}""")
        web.loadBindEmailWeb("t", false, object : IBindEmailCallback { override fun onClose(code: Int) { results += "mail close $code" } })
        call("closeWeb")
        web.loadRiskVerifyWeb("t", RiskVerifyActionType.values().first(), object : IRiskVerifyWebCallback {
            override fun onVerifySuccess() { results += "risk ok" }
            override fun onClose(code: Int) { results += "risk close $code" }
        })
        call("resultCallback", """{"type":"security_verification","retcode":0}""")
        assertEquals(listOf("register ann at", "mail close -20451", "risk ok"), results)
        assertNull(JsFactory.get("resultCallback"))
    }

    /** The user center loads once the sign-in's sToken is exchanged for the cookie token. */
    private fun openUserCenter(bindPlats: List<TorvoVexWebviewThirdPartyType> = emptyList()) {
        web.loadUrl("about:blank")
        web.loadUserCenterWeb(false, bindPlats) { results += it }
        idleUntil { shadowOf(web).lastLoadedUrl != "about:blank" }
    }

    @Test
    fun userCenterResultsReachTheCaller() {
        signIn()
        openUserCenter(listOf(TorvoVexWebviewThirdPartyType.GOOGLE))
        assertPage("game-user-center", "resultCallback", "errorCallback", "getThirdToken")
        assertTrue(shadowOf(web).lastLoadedUrl.contains("bind_plat=google"))
        call("resultCallback", """{"type":"switch_account","retcode":0}""")
        openUserCenter()
        call("errorCallback", """{"retcode":-100}""")
        call("closeWeb")
        openUserCenter()
        call("resultCallback", """{"type":"change_password","retcode":0,"data":{"newToken":"st-new"}}""")
        assertEquals("st-new", AccountManager.getCurrentAccount()!!.sToken!!.tokenStr)
        assertEquals(
            listOf(UserCenterWebViewAction.AccountSwitched, UserCenterWebViewAction.TokenInvalid, UserCenterWebViewAction.Close(-20451), UserCenterWebViewAction.PasswordChanged),
            results,
        )
    }

    @Test
    fun aThirdPartyTokenGoesBackToThePageAndMalformedArgumentsEndInTheErrorPath() {
        signIn()
        openUserCenter()
        assertNull(call("getThirdToken", """{"retcode":0,"data":{"thirdparty":"weibo"}}"""))
        assertNull(call("resultCallback", """{"type":"change_password","retcode":0}"""))
        assertTrue(results.isEmpty())
        call("getThirdToken", """{"retcode":0,"data":{"thirdparty":"gl"}}""")
        val need = results.single() as UserCenterWebViewAction.NeedGetThirdToken
        assertEquals(TorvoVexWebviewThirdPartyType.GOOGLE, need.thirdTokenType)
        need.onGetThirdTokenSuccess("g-token")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"accessToken\":\"g-token\""))
    }
}
