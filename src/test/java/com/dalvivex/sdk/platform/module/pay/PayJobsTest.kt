/*
 * Robolectric tests that drive the SDK's purchase flow against an in-process stub server and a
 * scripted Play Store. start boots the server, stocks one product and initializes the SDK. It then
 * logs a player in through the account presenter and runs one order retry, so billing is connected
 * before any test. pay launches the activity the SDK proxy asked to start and idles the main
 * looper until the PayCallback records a result as a "kind:code:order" string. The tests then
 * check verification on the server, consumption in the store, and how the retry job recovers
 * purchases that were never matched or never verified.
 */
package com.dalvivex.sdk.platform.module.pay

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.PlayStore
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.module.login.AccountLoginPresenter
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry
import com.dalvivex.sdk.platform.module.pay.google.core.GooglePayClient
import com.landaren.stubserver.ComboStubServer
import com.torvinor.module.passport.platform.os.PassportPlatformOSHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayJobsTest {
    private lateinit var server: ComboStubServer
    private lateinit var game: Activity
    /**
     * Filled only by callback below; pay clears it before each purchase, so every entry comes from
     * that one purchase.
     */
    private val results = mutableListOf<String>()
    private val callback = object : PayCallback {
        override fun onSuccess(orderId: String?) { results.add("success:$orderId") }
        override fun onFailed(errorCode: Int, msg: String?, orderId: String?) { results.add("failed:$errorCode:$orderId") }
        override fun onUnknown(orderId: String?) { results.add("unknown:$orderId") }
        override fun onCancel(orderId: String?) { results.add("cancel:$orderId") }
    }

    /**
     * Checks done every 20 ms and idles the main looper each time, so callbacks posted to it run.
     * It returns when done holds or after ms, without failing, so callers must assert the outcome
     * themselves.
     */
    private fun idleUntil(ms: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Before
    fun start() {
        server = ComboStubServer.start()
        PlayStore.reset()
        PlayStore.addProduct("gems_60", "60 Gems", "US$4.99", "USD", 4_990_000)
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Null receiver means this writes a static field, turning enableInternal off for every
        // later use in this process.
        PassportPlatformOSHandler::class.java.getDeclaredField("enableInternal").apply { isAccessible = true }.setBoolean(null, false)
        var ready = false
        MiHoYoSDKProxy.getInstance().init(GameConfig().apply { gameKey = "sample_global"; deviceId = "device-1" },
            object : InitCallback {
                override fun onSuccess() { ready = true }
                override fun onFailed(msg: String) {}
            })
        idleUntil { ready }
        server.addAccount("player@mail.test")
        var uid: String? = null
        MiHoYoSDKProxy.getInstance().login(object : LoginCallback {
            override fun onSuccess(params: LoginCallbackParams) { uid = params.uid }
            override fun onFailed(msg: String) {}
            override fun onCancel() {}
        })
        // The login started above finishes only once the presenter checks the account registered
        // on the server just before.
        AccountLoginPresenter().apply { onCreate() }.check("player@mail.test", "secret")
        idleUntil { uid != null }
        GoogleOrderRetry.INSTANCE.retry() // the app's foreground retry, which also connects billing
        // With a condition that is never true, this simply idles the looper for half a second so
        // the work the retry posted can run.
        idleUntil(500) { false }
    }

    @After
    fun stop() = server.stop()

    private fun pay(client: AbstractPayClient) {
        results.clear()
        MiHoYoSDKProxy.getInstance().pay(client)
        // The proxy only records an intent for SdkActivity; building the activity from that intent
        // is what runs its lifecycle and the purchase.
        Robolectric.buildActivity(SdkActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        idleUntil { results.isNotEmpty() }
    }

    private fun payV1() = pay(GooglePayClient().apply { productId = "gems_60"; orderId = "game-1"; callback = this@PayJobsTest.callback })

    @Test
    fun paidV1PurchaseIsVerifiedAndConsumed() {
        PlayStore.payNext()
        payV1()
        val order = server.orders.values.single()
        // Results and the verified flag are joined into one list, so a single assertion reports
        // both when either is wrong.
        assertEquals(listOf("success:${order.getString("order_no")}", "true"), results + order.optBoolean("verified").toString())
        assertEquals(1, PlayStore.consumed.size)
    }

    @Test
    fun unpaidV1PurchaseFailsAndNothingIsVerified() {
        payV1()
        // Both outcomes are accepted, since an unpaid purchase may come back from the store as
        // failed or as cancelled.
        assertTrue(results.toString(), results.single().startsWith("failed:") || results.single().startsWith("cancel:"))
        assertEquals(listOf(false), server.orders.values.map { it.optBoolean("verified") })
        assertEquals(emptyList<String>(), PlayStore.consumed)
    }

    @Test
    fun orderWithAGoodsPlatformIsSignedAsItIsSent() {
        val bodies = mutableListOf<org.json.JSONObject>()
        val create = server.endpoint("/sdk/createOrder")
        // Wraps the stock handler: each request body is recorded, then answered as the server
        // normally would.
        server.on("/sdk/createOrder") { bodies.add(it.body); create.answer(it) }
        SdkConfig.getInstance().gameConfig.appKey = "app-key"
        pay(GooglePayClient().apply { productId = "gems_60"; orderId = "game-1"; goodsPlat = "web"; callback = this@PayJobsTest.callback })
        val order = bodies.single().getJSONObject("order")
        // The sent order fields are copied into a map, so the signature can be recomputed with the
        // same app key and compared.
        val sent = order.keys().asSequence().associateWithTo(HashMap<String, Any>()) { order.get(it) }
        assertEquals(OSTools.sign(sent, SdkConfig.getInstance().gameConfig.appKey), bodies.single().getString("sign"))
    }

    @Test
    fun purchaseNoOrderKnowsIsReissuedByRetry() {
        MiHoYoSDKProxy.getInstance().onEnterGame("s1", "r1")
        PlayStore.own("gems_60", null) // paid for while no order was recorded
        GoogleOrderRetry.INSTANCE.retry()
        idleUntil { PlayStore.consumed.isNotEmpty() }
        assertEquals(listOf("gems_60:true"), server.orders.values.map { "${it.getString("product_id")}:${it.optBoolean("verified")}" })
    }

    @Test
    fun orderLeftUnverifiedIsFinishedByRetry() {
        val verify = server.endpoint("/sdk/verifyReceipt")
        // Every verify call now fails, so the purchase ends as failed while its order stays in the
        // local order table.
        server.on("/sdk/verifyReceipt") { throw ComboStubServer.ApiError(-1, "busy") }
        PlayStore.payNext()
        payV1()
        assertTrue(results.toString(), results.single().startsWith("failed:"))
        assertEquals(listOf("gems_60"), GoogleOrderDaoImpl().getAllOrderByProductId("gems_60")!!.map { it.productId })

        // Restores the handler saved above, so the retry's verification can succeed.
        server.on("/sdk/verifyReceipt", verify)
        GoogleOrderRetry.INSTANCE.retry()
        idleUntil { PlayStore.consumed.isNotEmpty() }
        assertEquals(listOf(true), server.orders.values.map { it.optBoolean("verified") })
        // No owned purchase is left once the retry has consumed it.
        assertEquals(emptyList<String>(), PlayStore.owned().map { it.purchaseToken })
    }
}
