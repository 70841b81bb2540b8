/*
 * Puts a fake AIDL service behind the bind intent and compares the helper before and after
 * binding. Before bind, transferGameInfo returns -1 without reaching the service. After bind, one
 * main-looper idle completes the connection. From then on, calls reach the fake, and listener
 * callbacks reach the lambda that was registered.
 */
package com.samsung.android.game.gamelib

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.samsung.android.game.neteasesdk.INeteaseSceneSdkListener
import com.samsung.android.game.neteasesdk.INeteaseSceneSdkService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameServiceHelperTest {
    @Test
    fun fallsBackUntilBoundThenReachesTheServiceAndItsCallbacks() {
        val received = mutableListOf<String>()
        var listener: INeteaseSceneSdkListener? = null
        // Records what the helper forwards: every game-info string and the listener it registers.
        val service = object : INeteaseSceneSdkService.Stub() {
            override fun getVersion() = 2.5f
            override fun initNeteaseSceneSdk() = true
            override fun transferGameInfo(json: String): Int { received += json; return 0 }
            override fun transferThreadId(json: String) = 1
            override fun setNeteaseSceneSdkListener(l: INeteaseSceneSdkListener?): Boolean { listener = l; return true }
        }
        val app = RuntimeEnvironment.getApplication()
        // Binding with this action and package now yields the fake service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.samsung.android.game.neteasesdk.SceneSdkService").setPackage("com.enhance.gameservice"),
            ComponentName("com.enhance.gameservice", "SceneSdkService"), service)
        val helper = GameServiceHelper()
        // Not bound yet, so the call returns -1 and nothing is recorded, as the final check on
        // received confirms.
        assertEquals(-1, helper.transferGameInfo("{\"scene\":1}"))
        assertEquals(true, helper.bind(app))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2.5f, helper.version)
        assertEquals(0, helper.transferGameInfo("{\"scene\":2}"))
        val events = mutableListOf<Int>()
        assertEquals(true, helper.registerListener { events += it })
        // Calls the captured listener the way the service would; the value must reach the lambda
        // given to registerListener.
        listener!!.systemCallBack(7)
        assertEquals(listOf("{\"scene\":2}"), received)
        assertEquals(listOf(7), events)
    }
}
