/*
 * Signs in against a local stub server with passport on, then asks a bare TorvoVexWebView to load
 * the user center with one bound platform. The test then checks the loaded URL. Each step finishes
 * asynchronously, so idleUntil pumps the main looper until its condition holds or ten seconds
 * pass. The @After stops the server and switches passport off.
 */
package com.landaren.platform.account.oversea.sdk.webview

import android.app.Activity
import android.os.Looper
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType
import com.landaren.stubserver.ComboStubServer
import com.landaren.stubserver.PassportEndpoints
import com.torvinor.module.passport.platform.os.PassportPlatformOSModule
import com.torvinor.openapi.ComboApplication
import com.torvinor.module.passport.platform.os.passportOff
import com.torvinor.module.passport.platform.os.passportOn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What PassportWebPagesTest doesn't reach through SdkActivity: the user center's bound platforms in its URL. */
@RunWith(RobolectricTestRunner::class)
class TorvoVexWebViewPagesTest {
    /**
     * JUnit creates a new instance for each test, so each test starts its own server.
     */
    private val server = ComboStubServer.start()

    @After
    fun stop() {
        server.stop()
        passportOff()
    }

    private fun idleUntil(done: () -> Boolean) {
        // On timeout this returns without failing; the assertion that follows reports the problem.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun userCenterUrlCarriesTheBoundPlatforms() {
        PassportEndpoints.register(server).addAccount("ann@x.y", "pw")
        ComboApplication.context = RuntimeEnvironment.getApplication()
        AccountManager.clearCurrentAccountInMemory()
        passportOn()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val web = TorvoVexWebView(activity)
        activity.setContentView(web)
        var login: AppLoginByPasswordAction? = null
        // The load below waits for this login, because idleUntil blocks until the callback has set
        // login.
        PassportPlatformOSModule.appLoginByPassword("ann@x.y", "pw", LoginType.PASSWORD.EMAIL) { login = it }
        idleUntil { login != null }
        // GOOGLE in this list is expected to appear as bind_plat=google in the loaded URL.
        web.loadUserCenterWeb(false, listOf(TorvoVexWebviewThirdPartyType.GOOGLE)) {}
        idleUntil { shadowOf(web).lastLoadedUrl != null }
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.endsWith("#/game-user-center") && url.contains("bind_plat=google"))
    }
}
