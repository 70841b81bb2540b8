/*
 * Tests of the combo network client against a stub server started before each test and stopped
 * after it. One test lets the device blacklist fetch mark this Robolectric device; another shows a
 * non-zero retcode reaching a plain subscriber as an APIException with a toast; the third shows a
 * refused login reaching the AgeGate subscriber as a normal response carrying its retcode.
 */
package com.landaren.combo.common

import android.os.Build
import android.os.Looper
import com.landaRen.support.http.APIException
import com.dalvivex.sdk.platform.common.http.AgeGateLoginSimpleSubscriber
import com.landaren.combo.ad.AnalyticsBlacklistHelper
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.stubserver.ComboStubServer
import com.torvinor.module.platform.CreateOrderIdRequestBuilder
import com.torvinor.module.platform.http.SimpleSubscriber
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.Headers
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ComboNetClientTest {
    private lateinit var server: ComboStubServer

    @Before
    fun start() {
        server = ComboStubServer.start()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun blacklistFetchedFromServerMarksThisDevice() {
        // Lists Robolectric's own manufacturer and model so this device matches; the version 3
        // matches the one passed to init.
        server.deviceBlacklist.put("device", JSONArray().put(JSONObject().put("firm", Build.MANUFACTURER).put("models", Build.MODEL)))
        server.deviceBlacklistVersion = 3
        server.deviceBlacklistSwitch = true
        AnalyticsBlacklistHelper.init(true, 3)
        // The fetch finishes asynchronously, so this polls for up to 5 s, idling the main looper.
        val end = System.currentTimeMillis() + 5000
        while (!AnalyticsBlacklistHelper.isInBlacklist() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(AnalyticsBlacklistHelper.isInBlacklist())
    }

    @Test
    fun nonZeroRetcodeReachesSubscriberAsAPIException() {
        var error: Throwable? = null
        // Uses a token the stub server never issued, which the asserts expect back as "token
        // invalid".
        val call = ComboNetClient.default().requestWithUrlId("createOrder")
            .withRequestConfig(CreateOrderIdRequestBuilder(hashMapOf("uid" to "1", "token" to "never-issued", "product_id" to "p1")))
            .newCall(Any::class.java)
        RxJavaObservableAdapter.adapt<Any>(call).subscribe(object : SimpleSubscriber<Any>() {
            override fun call(t: Any?) {}

            override fun handleOnError(e: Throwable) {
                error = e
            }
        })
        // No looper idling happens between subscribe and here, so the error has to be delivered
        // during subscribe itself.
        assertTrue((error as APIException).isTokenInvalid)
        assertEquals("token invalid", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedLoginReachesAgeGateSubscriberWithRetcode() {
        var answer: BaseResponse<Any>? = null
        // Posts only "client", with no device field, which the stub answers with retcode -101 and
        // "device is required".
        val call = ComboNetClient.default().requestWithUrlId("guestLoginV2")
            .withRequestConfig { it.post(mapOf("client" to 2)) }
            .newCall(Any::class.java)
        // adaptResult hands the refused answer to call0 as a BaseResponse with its headers instead
        // of as an error.
        RxJavaObservableAdapter.adaptResult<Any>(call).subscribe(object : AgeGateLoginSimpleSubscriber<Any>() {
            override fun call0(t: BaseResponse<Any>, headers: Headers) {
                answer = t
            }
        })
        assertEquals(-101, answer!!.retCode)
        assertEquals("device is required", answer!!.message())
    }
}
