/*
 * Runs the payment age gate end to end under Robolectric: each test logs an account in against
 * ComboStubServer through AccountModuleDispatcher commands, marks that account as held in the
 * server's age-gate endpoints, pays, and then plays the SdkActivity screens the pay opens. start
 * must run in its order (server, Play product, database handle, InvokeNotify receiver, current
 * activity, then init and login), because send only returns once the receiver has stored an answer
 * under the command's id. Screens are taken from the application's started-activity queue, opened
 * with a check that the ticket payload reached the intent, and read through the first child of
 * their content view. stop resets the receiver, the flow callback and the stored account, so no
 * test leaks state into the next one.
 */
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
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.agegate.IAgePaymentProcessor
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeEmailInputLayout
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeEmailResendLayout
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeGateLayout
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeParentConsentLayout
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry
import com.dalvivex.sdk.platform.module.pay.google.core.GooglePayClient
import com.google.gson.Gson
import com.landaRen.support.http.APIException
import com.landaren.combo.account.os.AccountModuleDispatcher
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.framework.InvokeNotify
import com.landaren.stubserver.AgeGateEndpoints
import com.landaren.stubserver.ComboStubServer
import com.torvinor.module.passport.platform.os.passportOff
import com.torvinor.openapi.ComboApplication
import org.json.JSONObject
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

/** Payment age gate: a purchase the server holds for a parent opens the age-gate screens; Japan's limit for minors its page. */
@RunWith(RobolectricTestRunner::class)
class PayAgeGateTest {
    private lateinit var server: ComboStubServer
    /**
     * The server's age-gate endpoints: tests set gated and jpLimited for the account, then read
     * tickets to see the status and number of emails the screens produced.
     */
    private lateinit var gate: AgeGateEndpoints
    /**
     * Id the server gave the test account; it keys gate.gated, gate.jpLimited and server.tokens.
     */
    private lateinit var uid: String
    /**
     * Each PayCallback outcome is appended as a word ("failed:<code>" for failures); pay clears
     * the list, so assertions see only the latest purchase.
     */
    private val results = mutableListOf<String>()
    private val callback = object : PayCallback {
        override fun onSuccess(orderId: String?) { results.add("success") }
        override fun onFailed(errorCode: Int, msg: String?, orderId: String?) { results.add("failed:$errorCode") }
        override fun onUnknown(orderId: String?) { results.add("unknown") }
        override fun onCancel(orderId: String?) { results.add("cancel") }
    }

    /**
     * Polls done every 20 ms, idling the main looper each round, until it holds or ms of
     * wall-clock time pass; a timeout returns silently, so the assertion that follows is what
     * fails. Called as idleUntil(500) { false }, it simply pumps the looper for half a second.
     */
    private fun idleUntil(ms: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Filled by InvokeNotify.receiver, keyed by command id; send waits for its own id to appear.
     */
    private val answers = mutableMapOf<Int, JSONObject>()

    /** The game's command; [player] plays the screens it opens. */
    private fun send(id: Int, name: String, params: String = "", player: () -> Unit = {}): JSONObject? {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities() // screens of earlier commands are gone
        AccountModuleDispatcher.invoke(name, params, id)
        // Runs the work the command posted, so any screen it starts is queued before player
        // presses anything.
        shadowOf(Looper.getMainLooper()).idle()
        player()
        // Waits up to 8 s; on timeout the method returns null and the caller's !! fails.
        idleUntil { answers.containsKey(id) }
        return answers[id]
    }

    @Before
    fun start() {
        server = ComboStubServer.start()
        gate = server.ageGate
        PlayStore.reset()
        // The last argument is in millionths: 4_990_000 is 4.99, which GooglePlayBaseTest shows
        // being read as 499 hundredths.
        PlayStore.addProduct("gems_60", "60 Gems", "US$4.99", "USD", 4_990_000)
        BaseDao.run { setMDBUtils(null); setMDBUtils(getMDBUtils()) } // the DB handle is static: open this test's own
        // Only non-negative ids are recorded; each answer is parsed as JSON.
        InvokeNotify.receiver = { id, _, text -> if (id >= 0) answers[id] = JSONObject(text) }
        // Init runs with a live activity already registered as current.
        ComboApplication.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        uid = server.addAccount("kid@mail.test")
        send(1, "init")
        passportOff() // the plain login
        // Presses the login screen's button with the credentials of the account added above.
        send(2, "login") {
            CoordinatorUtils.getElementById("Login.OverseaAccountLogin.LoginButton")
                .invocation(JSONObject().put("account", "kid@mail.test").put("password", "secret"), null)
        }
        // As ProductPriceTest notes, this retry also connects billing; the half-second pump after
        // it lets the connection settle before any test pays.
        GoogleOrderRetry.INSTANCE.retry()
        idleUntil(500) { false }
    }

    @After
    fun stop() {
        InvokeNotify.receiver = null
        // The flow callback is held by PaymentAgeValidator itself, so a no-op replaces this test's
        // callback before the next test starts.
        PaymentAgeValidator.setAgeGateFlowCallback {}
        AccountEntityDaoImpl().deleteByUid(uid) // else the next login auto-verifies this account's token
        server.stop()
    }

    /**
     * Pops one intent from the application's started-activity queue, or null; every call consumes
     * what it returns.
     */
    private fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Pays gems_60 (V1); the pay screen either routes to an age-gate screen or ends in the pay callback. */
    private fun pay() {
        results.clear()
        // The SDK answers this by starting the pay SdkActivity, which the next line creates from
        // the queued intent.
        MiHoYoSDKProxy.getInstance().pay(GooglePayClient().apply { productId = "gems_60"; orderId = "game-1"; callback = this@PayAgeGateTest.callback })
        Robolectric.buildActivity(SdkActivity::class.java, next()).setup()
    }

    /**
     * Waits up to 8 s for the next screen the flow starts; if none starts, intent!! fails the
     * test.
     */
    private fun screen(): SdkActivity {
        var intent: Intent? = null
        idleUntil { next().also { intent = it } != null }
        return open(intent!!)
    }

    private fun open(intent: Intent): SdkActivity {
        // single() demands exactly one ticket on the server, and its payload must be the one
        // passed to the screen in age_gate_payload.
        assertEquals(gate.tickets.values.single().getString("payload"), intent.getStringExtra("age_gate_payload"))
        return Robolectric.buildActivity(SdkActivity::class.java, intent).setup().get()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : AgeGateLayout> layout(activity: Activity) =
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as T

    /**
     * Depth-first search that tests the root itself first and returns the first view of the type,
     * or null.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    /**
     * Fails unless the server holds exactly one ticket.
     */
    private fun ticket() = gate.tickets.values.single()

    @Test
    fun parentEmailIsSentAndResentAndThePaymentGoesThroughOnceTheParentConsents() {
        // NEED_VPC holds the purchase until a parent consents, so the first screen asks for the
        // parent's email.
        gate.gated[uid] = AgeGateEndpoints.NEED_VPC
        val input = pay().let { layout<AgeEmailInputLayout>(screen()) }
        find(input, EditText::class.java)!!.setText("mum@mail.test")
        // The main button first asks for confirmation; the dialog's right button sends the email
        // and opens the resend screen.
        input.mainButton.performClick()
        (ShadowDialog.getLatestDialog() as TwoButtonCustomDialog).layout.rightButton.performClick()
        val resend = layout<AgeEmailResendLayout>(screen())
        // Sending once leaves the ticket pending on the parent with one email counted.
        assertEquals(listOf(AgeGateEndpoints.STATUS_PARENT_PENDING, 1), listOf(ticket().getInt("status"), ticket().getInt("emails")))
        assertEquals(false, resend.mainButton.isEnabled)
        // Advancing the looper clock by COOL_DOWN seconds ends the resend wait, so the button can
        // be pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AgeGateEndpoints.COOL_DOWN.toLong()))
        resend.mainButton.performClick()
        idleUntil { ticket().getInt("emails") == 2 }
        // A second email is counted and the button is disabled again for a new cool-down.
        assertEquals(listOf(2, false), listOf(ticket().getInt("emails"), resend.mainButton.isEnabled))
        resend.closeButton.performClick()
        // Closing the screen reports a cancel to the game's callback.
        assertEquals(listOf("cancel"), results)

        gate.consent(ticket().getString("ticket_id"))
        // After consent, a second pay of the same product is not held and, with the next Play
        // purchase paid, ends in success.
        PlayStore.payNext()
        pay()
        idleUntil { results.isNotEmpty() }
        assertEquals(listOf("success"), results)
    }

    @Test
    fun restrictedPurchaseAsksTheParentForConsentAndEndsInCancel() {
        // RESTRICT skips the email input and opens the parent-consent screen directly.
        gate.gated[uid] = AgeGateEndpoints.RESTRICT
        val consent = pay().let { layout<AgeParentConsentLayout>(screen()) }
        // The send button only works after the cool-down, so the clock is advanced before it is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AgeGateEndpoints.COOL_DOWN.toLong()))
        consent.mainButton.performClick()
        idleUntil { ticket().getInt("emails") == 1 }
        // Sending starts a new cool-down, leaving the button disabled.
        assertEquals(false, consent.mainButton.isEnabled)
        consent.closeButton.performClick()
        assertEquals(listOf("cancel"), results)
    }

    /** A held purchase whose answer lacks the payload header still goes on, into the age-gate flow, whose ticket load then ends it. */
    @Test
    fun heldPurchaseWithoutItsPayloadStillGoesOn() {
        // Records which continuation ageCheck picks and what it passes on.
        val calls = mutableListOf<String>()
        val processor = object : IAgePaymentProcessor {
            override fun continuePaymentProcess() { calls += "pay" }
            override fun continueAgeGateNeedVPC(e: APIException, payload: String) { calls += "vpc:${e.code}:$payload" }
            override fun continueAgeGateRestrict(e: APIException, payload: String) { calls += "restrict:${e.code}:$payload" }
            override fun continueErrorProcess(e: APIException) { calls += "error:${e.code}" }
        }
        for (code in listOf(AgeGateEndpoints.NEED_VPC, AgeGateEndpoints.RESTRICT))
            // The first argument is null, so no payload header is present; each retcode still
            // picks its age-gate continuation.
            PaymentAgeValidator.ageCheck(null, Gson().fromJson("""{"retcode":$code,"message":"held"}""", BaseResponse::class.java), processor)
        // With no payload both continuations receive an empty string, so each entry holds just the
        // code after the branch name.
        assertEquals(listOf("vpc:148:", "restrict:149:"), calls)
    }

    @Test
    fun japansLimitForMinorsOpensItsPageAtTheConfigsAddressAndTheGameGetsACancel() {
        // Marks the account for the Japan minors' limit instead of the parent-consent flow.
        gate.jpLimited += uid
        // Pays through the dispatcher (id 3); the player waits for the pay screen's intent and
        // creates that screen.
        val pay = send(3, "pay", """{"amount":499,"product_id":"gems_60","currency":"USD","product_name":"60 Gems","order_id":"g-146"}""") {
            idleUntil { next()?.let { Robolectric.buildActivity(SdkActivity::class.java, it).setup() } != null } // the pay screen
        }!!
        // The pay screen, once set up, starts the limit page as the next activity.
        val page = next()!!
        // The model extra names the WebActivity class that loads the page.
        assertEquals("com.dalvivex.sdk.platform.module.web.WebActivity", page.getStringExtra("model"))
        val url = page.getStringExtra("web_url")!!
        // The page address is built from the server's own URL with the account's uid and the token
        // the server issued it.
        assertTrue(url, url.startsWith("${server.url()}/web/jpPayAgeLimit?type=sdk&uid=$uid&token=${server.tokens[uid]}"))
        // The answer the game receives for command 3 carries code -108.
        assertEquals(-108, pay.getInt("code"))
    }

    @Test
    fun emptyOrInvalidParentEmailIsRefused() {
        // Puts the account in the parent-email flow so its email input screen opens.
        gate.gated[uid] = AgeGateEndpoints.NEED_VPC
        val input = pay().let { layout<AgeEmailInputLayout>(screen()) }
        val shown = ShadowToast.shownToastCount()
        // For index i the toast count must be shown + i + 1: one more invalid-email toast for the
        // empty address, another for the one without a dot in its domain.
        for ((i, email) in listOf("", "mum@mail").withIndex()) {
            find(input, EditText::class.java)!!.setText(email)
            input.mainButton.performClick()
            // Lets the toast post before it is counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(listOf(shown + i + 1, OSTools.getString("payment_age_gate_invalid_email")),
                listOf(ShadowToast.shownToastCount(), ShadowToast.getTextOfLatestToast()))
        }
        // Refused addresses never reach the server: the ticket stays at parent-required with no
        // email sent, and the pay callback is not called.
        assertEquals(listOf(AgeGateEndpoints.STATUS_PARENT_REQUIRED, 0), listOf(ticket().getInt("status"), ticket().getInt("emails")))
        assertTrue(results.isEmpty())
    }
}
