package com.dalvivex.sdk.platform.module.pay

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.android.billingclient.api.PlayStore
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.module.login.AccountLoginPresenter
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeEmailInputLayout
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeEmailResendLayout
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeGateLayout
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeParentConsentLayout
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry
import com.dalvivex.sdk.platform.module.pay.google.core.GooglePayClient
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.stubserver.AgeGateEndpoints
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Payment age gate (issue 10): a purchase the server holds for a parent opens the age-gate screens. */
@RunWith(RobolectricTestRunner::class)
class PayAgeGateTest {
    private lateinit var server: ComboStubServer
    private lateinit var gate: AgeGateEndpoints
    private lateinit var uid: String
    private val results = mutableListOf<String>()
    private val callback = object : PayCallback {
        override fun onSuccess(orderId: String?) { results.add("success") }
        override fun onFailed(errorCode: Int, msg: String?, orderId: String?) { results.add("failed:$errorCode") }
        override fun onUnknown(orderId: String?) { results.add("unknown") }
        override fun onCancel(orderId: String?) { results.add("cancel") }
    }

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
        gate = server.ageGate
        PlayStore.reset()
        PlayStore.addProduct("gems_60", "60 Gems", "US$4.99", "USD", 4_990_000)
        Robolectric.buildActivity(Activity::class.java).setup()
        PassportPlatformOSHandler::class.java.getDeclaredField("enableInternal").apply { isAccessible = true }.setBoolean(null, false)
        var ready = false
        MiHoYoSDKProxy.getInstance().init(GameConfig().apply { gameKey = "sample_global"; deviceId = "device-1" },
            object : InitCallback {
                override fun onSuccess() { ready = true }
                override fun onFailed(msg: String) {}
            })
        idleUntil { ready }
        AccountEntityDaoImpl().run { getFirstAccountEntity()?.let { deleteByUid(it.uid) } } // left by an earlier test class
        uid = server.addAccount("kid@mail.test")
        var logged = false
        MiHoYoSDKProxy.getInstance().login(object : LoginCallback {
            override fun onSuccess(params: LoginCallbackParams) { logged = true }
            override fun onFailed(msg: String) {}
            override fun onCancel() {}
        })
        AccountLoginPresenter().apply { onCreate() }.check("kid@mail.test", "secret")
        idleUntil { logged }
        GoogleOrderRetry.INSTANCE.retry()
        idleUntil(500) { false }
    }

    @After
    fun stop() {
        PaymentAgeValidator.setAgeGateFlowCallback {}
        AccountEntityDaoImpl().deleteByUid(uid) // else the next login auto-verifies this account's token
        server.stop()
    }

    private fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Pays gems_60 (V1); the pay screen either routes to an age-gate screen or ends in the pay callback. */
    private fun pay() {
        results.clear()
        MiHoYoSDKProxy.getInstance().pay(GooglePayClient().apply { productId = "gems_60"; orderId = "game-1"; callback = this@PayAgeGateTest.callback })
        Robolectric.buildActivity(SdkActivity::class.java, next()).setup()
    }

    private fun screen(): SdkActivity {
        var intent: Intent? = null
        idleUntil { next().also { intent = it } != null }
        return open(intent!!)
    }

    private fun open(intent: Intent): SdkActivity {
        assertEquals(gate.tickets.values.single().getString("payload"), intent.getStringExtra("age_gate_payload"))
        return Robolectric.buildActivity(SdkActivity::class.java, intent).setup().get()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : AgeGateLayout> layout(activity: Activity) =
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as T

    private fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    private fun ticket() = gate.tickets.values.single()

    @Test
    fun parentEmailIsSentAndResentAndThePaymentGoesThroughOnceTheParentConsents() {
        gate.gated[uid] = AgeGateEndpoints.NEED_VPC
        val input = pay().let { layout<AgeEmailInputLayout>(screen()) }
        find(input, EditText::class.java)!!.setText("mum@mail.test")
        input.mainButton.performClick()
        (ShadowDialog.getLatestDialog() as TwoButtonCustomDialog).layout.rightButton.performClick()
        val resend = layout<AgeEmailResendLayout>(screen())
        assertEquals(listOf(AgeGateEndpoints.STATUS_PARENT_PENDING, 1), listOf(ticket().getInt("status"), ticket().getInt("emails")))
        assertEquals(false, resend.mainButton.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AgeGateEndpoints.COOL_DOWN.toLong()))
        resend.mainButton.performClick()
        idleUntil { ticket().getInt("emails") == 2 }
        assertEquals(listOf(2, false), listOf(ticket().getInt("emails"), resend.mainButton.isEnabled))
        resend.closeButton.performClick()
        assertEquals(listOf("cancel"), results)

        gate.consent(ticket().getString("ticket_id"))
        PlayStore.payNext()
        pay()
        idleUntil { results.isNotEmpty() }
        assertEquals(listOf("success"), results)
    }

    @Test
    fun restrictedPurchaseAsksTheParentForConsentAndEndsInCancel() {
        gate.gated[uid] = AgeGateEndpoints.RESTRICT
        val consent = pay().let { layout<AgeParentConsentLayout>(screen()) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AgeGateEndpoints.COOL_DOWN.toLong()))
        consent.mainButton.performClick()
        idleUntil { ticket().getInt("emails") == 1 }
        assertEquals(false, consent.mainButton.isEnabled)
        consent.closeButton.performClick()
        assertEquals(listOf("cancel"), results)
    }

    @Test
    fun emptyOrInvalidParentEmailIsRefused() {
        gate.gated[uid] = AgeGateEndpoints.NEED_VPC
        val input = pay().let { layout<AgeEmailInputLayout>(screen()) }
        val shown = ShadowToast.shownToastCount()
        for ((i, email) in listOf("", "mum@mail").withIndex()) {
            find(input, EditText::class.java)!!.setText(email)
            input.mainButton.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(listOf(shown + i + 1, OSTools.getString("payment_age_gate_invalid_email")),
                listOf(ShadowToast.shownToastCount(), ShadowToast.getTextOfLatestToast()))
        }
        assertEquals(listOf(AgeGateEndpoints.STATUS_PARENT_REQUIRED, 0), listOf(ticket().getInt("status"), ticket().getInt("emails")))
        assertTrue(results.isEmpty())
    }
}
