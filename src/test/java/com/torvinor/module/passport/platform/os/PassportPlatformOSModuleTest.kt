/*
 * Runs password sign-in and token verification through PassportPlatformOSModule against a stub
 * server holding one account. Each test starts a fresh server, registers the passport endpoints,
 * clears the in-memory account and switches passport on. The @After stops the server and switches
 * passport off. The helper await turns a callback call into a blocking one by pumping the main
 * looper until the callback fires.
 */
package com.torvinor.module.passport.platform.os

import android.os.Looper
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction
import com.landaren.stubserver.ComboStubServer
import com.landaren.stubserver.PassportEndpoints
import com.torvinor.openapi.ComboApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PassportPlatformOSModuleTest {
    private lateinit var server: ComboStubServer
    private lateinit var passport: PassportEndpoints

    @Before
    fun start() {
        server = ComboStubServer.start()
        passport = PassportEndpoints.register(server)
        passport.addAccount("ann@x.y", "right-pw")
        ComboApplication.context = RuntimeEnvironment.getApplication()
        AccountManager.clearCurrentAccountInMemory()
        passportOn()
    }

    @After
    fun stop() {
        server.stop()
        passportOff()
    }

    /**
     * Registers the callback, then idles the main looper every 10 ms until it fires or ten seconds
     * pass. On timeout, result!! throws NullPointerException.
     */
    private fun <T : Any> await(call: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        call { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun signsInByPasswordIntoTheHistoryAndRefusesAWrongOne() {
        assertTrue(PassportPlatformOSModule.isEnabled)
        // After passportOn, the API URL points at this stub server.
        assertTrue(TorvoVexInfo.apiUrl.startsWith(server.url()))
        val ok = await<AppLoginByPasswordAction> { PassportPlatformOSModule.appLoginByPassword("ann@x.y", "right-pw", LoginType.PASSWORD.EMAIL, it) }
        assertEquals("ann@x.y", (ok as AppLoginByPasswordAction.Success).account.email)
        assertEquals(listOf("ann@x.y"), PassportPlatformOSModule.getSignInHistory(false)?.data?.map { it.account.email })

        // A wrong password answers with WrongAccountPassword rather than throwing.
        val bad = await<AppLoginByPasswordAction> { PassportPlatformOSModule.appLoginByPassword("ann@x.y", "wrong", LoginType.PASSWORD.EMAIL, it) }
        assertTrue(bad is AppLoginByPasswordAction.WrongAccountPassword)
    }

    @Test
    fun verifiesTheStoredTokenAndDropsARevokedOne() {
        await<AppLoginByPasswordAction> { PassportPlatformOSModule.appLoginByPassword("ann@x.y", "right-pw", LoginType.PASSWORD.EMAIL, it) }
        assertTrue(await<VerifyTokenAction> { PassportPlatformOSModule.autoSignInVerify(it) } is VerifyTokenAction.Success)

        // Emptying the server's sToken map revokes the stored token, so the next verification
        // reports TokenInvalid.
        passport.sTokens.clear()
        assertTrue(await<VerifyTokenAction> { PassportPlatformOSModule.autoSignInVerify(it) } is VerifyTokenAction.TokenInvalid)
    }
}
