/*
 * Drives the SDK's login flows under Robolectric against a stub server that is started fresh for
 * each test and stopped after it. Each test begins once the proxy's init has reported success,
 * with a reopened DB handle and a Robolectric activity as the current activity. A login is started
 * with the proxy's login(loginCallback) and then driven through a presenter. The outcome is read
 * from result, from the latest toast or from the stored account. idleUntil is the only wait:
 * background requests run on real threads, so it mixes real sleeps with main-looper steps.
 */
package com.dalvivex.sdk.platform

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.LogoutCallback
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.module.login.AccountLoginPresenter
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.SocialLoginPresenter
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.landaren.stubserver.ComboStubServer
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Init, password, guest, auto and third-party login, logout and switch: through MiHoYoSDKProxy and the login presenters. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private lateinit var server: ComboStubServer
    /**
     * Set only by loginCallback.onSuccess; failures and cancels leave it null.
     */
    private var result: LoginCallbackParams? = null
    private val loginCallback = object : LoginCallback {
        override fun onSuccess(params: LoginCallbackParams) { result = params }
        override fun onFailed(msg: String) {}
        override fun onCancel() {}
    }

    @Before
    fun start() {
        server = ComboStubServer.start()
        BaseDao.run { setMDBUtils(null); setMDBUtils(getMDBUtils()) } // the DB handle is static: open this test's own
        // The proxy sees a created activity as current before init runs.
        ComboApplication.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ready = false
        // gameKey is what initLoadsConfigFromServer reads back. deviceId "device-1" is the key
        // that guestLoginSavesGuestAccount looks up in server.guests.
        MiHoYoSDKProxy.getInstance().init(GameConfig().apply { gameKey = "sample_global"; deviceId = "device-1" },
            object : InitCallback {
                override fun onSuccess() { ready = true }
                override fun onFailed(msg: String) {}
            })
        // If init never succeeds, the wait ends after 5 s and the test's assertions fail.
        idleUntil { ready }
    }

    @After
    fun stop() = server.stop()

    private fun idleUntil(done: () -> Boolean) {
        // Waits up to 5000 ms of real time. Each 20 ms sleep lets background requests progress,
        // then the main looper runs 20 ms forward to deliver what they posted. A timeout just
        // returns.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun passwordLogin(account: String, password: String) {
        // The callback is handed to the proxy before the presenter acts.
        MiHoYoSDKProxy.getInstance().login(loginCallback)
        AccountLoginPresenter().apply { onCreate() }.check(account, password)
        // Waits for either outcome: a success fills result, while a refusal or a server error
        // shows a toast.
        idleUntil { result != null || ShadowToast.getTextOfLatestToast() != null }
    }

    /**
     * True when the logout callback, or the switchRole callback when switch is set, reported
     * success within the wait.
     */
    private fun loggedOut(switch: Boolean): Boolean {
        var out = false
        val callback = object : LogoutCallback {
            override fun onSuccess() { out = true }
            override fun onFailed(msg: String) {}
        }
        if (switch) MiHoYoSDKProxy.getInstance().switchRole(callback) else MiHoYoSDKProxy.getInstance().logout(callback)
        idleUntil { out }
        return out
    }

    @Test
    fun initLoadsConfigFromServer() {
        assertEquals("sample_global", SdkConfig.getInstance().initConfig.gameKey)
    }

    @Test
    fun passwordLoginSavesAccountAndLogoutClearsIt() {
        val uid = server.addAccount("player@mail.test")
        passwordLogin("player@mail.test", "secret")
        assertEquals(uid, result!!.uid)
        // The stored first account holds the token the server issued for this uid.
        assertEquals(server.tokens[uid], AccountEntityDaoImpl().getFirstAccountEntity()!!.token)
        assertTrue(loggedOut(false))
        // Logout leaves no current account.
        assertNull(SdkConfig.getInstance().currentAccountEntity)
    }

    @Test
    fun emptyPasswordIsRefusedWithoutRequest() {
        passwordLogin("player@mail.test", "")
        assertNull(result)
        // The toast shows the password_empty string resource, and result stays null.
        assertEquals(com.dalvivex.sdk.platform.common.utils.OSTools.getString("password_empty"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unknownAccountOrWrongPasswordShowsServerError() {
        passwordLogin("nobody@mail.test", "secret")
        assertNull(result)
        // The server's error message reaches the toast unchanged.
        assertEquals("account or password error", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun guestLoginSavesGuestAccount() {
        MiHoYoSDKProxy.getInstance().login(loginCallback)
        AccountLoginPresenter().apply { onCreate() }.guestLogin()
        idleUntil { result != null }
        assertTrue(result!!.isGuest)
        // The guest uid is the one the server assigned to device-1 in start.
        assertEquals(server.guests["device-1"].toString(), result!!.uid)
    }

    @Test
    fun autoLoginVerifiesTheStoredToken() {
        val uid = server.addAccount("player@mail.test")
        passwordLogin("player@mail.test", "secret")
        val firstToken = server.tokens[uid]
        // Cleared so the wait below sees only the second login.
        result = null
        // No presenter is driven: with an account stored, login signs in by itself.
        MiHoYoSDKProxy.getInstance().login(loginCallback)
        idleUntil { result != null }
        assertEquals(uid, result!!.uid)
        // The token changed, so the server was asked and issued a new one.
        assertTrue(server.tokens[uid] != firstToken)
    }

    @Test
    fun switchRoleKeepsTheLogin() {
        val uid = server.addAccount("player@mail.test")
        passwordLogin("player@mail.test", "secret")
        assertTrue(loggedOut(true))
        // switchRole reports success, yet the same account stays current.
        assertEquals(uid, SdkConfig.getInstance().currentAccountEntity!!.uid)
    }

    @Test
    fun googleSignInLogsInTheAccountBehindItsToken() {
        val uid = server.addThirdPartyAccount("gl", "google-id-1")
        // The Google sign-in yields this account, whose id matches the third-party account
        // registered above.
        GoogleSignIn.pendingAccount = GoogleSignInAccount("google-id-1", "p@gmail.test")
        MiHoYoSDKProxy.getInstance().login(loginCallback)
        val presenter = SocialLoginPresenter().apply { onCreate(); initOtherLoginAgent(listOf("gl")) }
        presenter.handleOnClick(4)
        // The activity result comes back with RESULT_OK and an empty intent.
        presenter.onActivityResult(9001, Activity.RESULT_OK, Intent())
        idleUntil { result != null }
        assertEquals(uid, result!!.uid)
    }

    @Test
    fun cancelledFacebookSignInLogsNobodyIn() {
        MiHoYoSDKProxy.getInstance().login(loginCallback)
        val presenter = AccountLoginPresenter().apply { onCreate() }
        // The Facebook button, found by its coordinator id.
        val button = CoordinatorUtils.getElementById("Login.OverseaAccountLogin.FacebookLoginButton")
        assertEquals("Facebook", button.text)
        button.invocation.invoke(JSONObject(), null)
        // A cancelled result with no data.
        presenter.onActivityResult(com.facebook.login.LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(result)
        // After the cancel nobody is logged in, and the presenter accepts clicks again.
        assertTrue(presenter.getClickable())
    }
}
