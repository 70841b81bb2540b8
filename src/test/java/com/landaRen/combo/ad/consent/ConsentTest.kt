/*
 * Robolectric tests of the consent banner, shown through AdReportInternalImpl against a stub
 * server that reports region "DE", with the banner switched on in the prod config. Each test gets
 * a fresh server, a host activity, a logged-out ad report and an empty Firebase consent map, and
 * teardown undoes the server, the notify receiver and the passport setting. show() asks for the
 * banner at a level and builds whatever activity it starts, so tests can click real views. The
 * callback's result, the tracker log and Firebase's recorded consent are then checked against the
 * choice made.
 */
package com.landaren.combo.ad.consent

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus.DENIED
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus.GRANTED
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType.AD_STORAGE
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType.AD_USER_DATA
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE
import com.landaren.analytics.access.R
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.module.login.AccountLoginPresenter
import com.landaren.combo.account.os.AccountModuleDispatcher
import com.landaren.combo.ad.AdReportInternalImpl
import com.landaren.combo.ad.consent.manage.ConsentManagePreferencesActivity
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyActivity
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.InvokeNotify
import com.landaren.stubserver.ComboStubServer
import com.torvinor.module.passport.platform.os.passportOff
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    private lateinit var server: ComboStubServer
    private val adReport = AdReportInternalImpl()
    /**
     * Each (code, data) pair the banner's callback gets; the tests expect exactly one entry per
     * banner.
     */
    private val results = mutableListOf<Pair<Int, Any?>>()
    /**
     * A getter, so each read fetches the application's FirebaseAnalytics instance again and sees
     * the consent recorded so far.
     */
    private val firebase get() = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).consent

    @Before
    fun game() {
        server = ComboStubServer.start()
        server.consentRegion = "DE"
        // Without this flag set, the asserts that a banner activity starts would have nothing to
        // find.
        ConfigCenter.prodConfig().config["consent_banner_enable"] = true
        Robolectric.buildActivity(Activity::class.java).setup()
        // Puts the ad report in the logged-out state; the first test relies on Firebase staying
        // empty until login(), and the second calls onLogin() itself.
        adReport.onLogout()
        // Clears consent left by an earlier test so the Firebase asserts see only this test's
        // choice.
        firebase.clear()
    }

    @After
    fun stop() {
        InvokeNotify.receiver = null
        passportOff()
        server.stop()
    }

    /**
     * Polls every 20 ms and idles the main looper so posted work runs; after 5 s it gives up
     * without failing, leaving the caller's asserts to fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The game's init and login, through the dispatcher. */
    private fun login() {
        BaseDao.run { setMDBUtils(null); setMDBUtils(getMDBUtils()) }
        server.addAccount("player@mail.test")
        // Collects the id of every answer; login is sent as id 2 only after init's id 1 has
        // answered.
        val answered = mutableSetOf<Int>()
        InvokeNotify.receiver = { id, _, _ -> answered += id }
        AccountModuleDispatcher.invoke("init", "", 1)
        idleUntil { 1 in answered }
        passportOff() // the plain login
        AccountModuleDispatcher.invoke("login", "", 2)
        shadowOf(Looper.getMainLooper()).idle()
        // Submits the account and password straight to the presenter instead of through the login
        // screen's views.
        AccountLoginPresenter().apply { onCreate() }.check("player@mail.test", "secret")
        idleUntil { 2 in answered }
    }

    /**
     * If no activity starts within 5 s, nextStartedActivity is null and the intent lookup throws.
     */
    private fun show(level: String): Activity {
        adReport.checkAndShowConsentBanner(level, object : IInvokeCallback {
            override fun callback(code: Int, message: String, data: Any?) { results.add(code to data) }
            override fun callbackPlainText(text: String?) {}
        })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Peeks so the intent stays queued for the next line to take.
        idleUntil { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /**
     * The newest log entry under the tracker's tag, parsed as JSON; the tests read its "stage" and
     * "ext" fields.
     */
    private fun lastTrack() = JSONObject(ShadowLog.getLogsForTag(MDKOSTracker.TAG).last().msg)

    /**
     * Depth first: the view itself is checked before its children, in child order, and the first
     * TextView whose whole text matches is returned, or null.
     */
    private fun View.withText(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    @Test
    fun privacyBannerAcceptNecessaryIsStoredAndReportedToFirebaseAfterLogin() {
        val banner = show(ConsentManager.LEVEL_PRIVACY) as ConsentPrivacyActivity
        // Stage 1 is logged as soon as the privacy banner is shown.
        assertEquals(1, lastTrack().getInt("stage"))
        val desc = (banner.window.decorView.withText("We use data to run and improve the game and to show ads. See our Privacy Policy.") as TextView).text as Spanned
        // The description must hold exactly one link, covering just the words "Privacy Policy".
        val link = desc.getSpans(0, desc.length, ClickableSpan::class.java).single()
        assertEquals("Privacy Policy", desc.substring(desc.getSpanStart(link), desc.getSpanEnd(link)))
        banner.findViewById<View>(R.id.btnAcceptNecessary).performClick()

        // Accepting only the necessary choices answers code 0 with shouldShowEdit true, closes the
        // banner, stores the choice and logs stage 7 with the region and "denied".
        assertEquals(0 to hashMapOf("shouldShowEdit" to true), results.single())
        assertTrue(banner.isFinishing)
        assertTrue(ConsentModel.getUserAlreadySet())
        assertFalse(ConsentModel.getAdCookiesStatus() || ConsentModel.getAnalyticsCookiesStatus())
        val track = lastTrack()
        assertEquals(7, track.getInt("stage"))
        assertEquals("DE", track.getJSONObject("ext").getString("region_code"))
        assertEquals("denied", track.getJSONObject("ext").getString("analytics"))

        // Nothing reaches Firebase while logged out; after login both storages read DENIED, and
        // filterKeys keeps other consent types out of the comparison.
        assertTrue(firebase.isEmpty())
        login()
        assertEquals(mapOf(ANALYTICS_STORAGE to DENIED, AD_STORAGE to DENIED), firebase.filterKeys { it == ANALYTICS_STORAGE || it == AD_STORAGE })
    }

    @Test
    fun preferencesSwitchesAreStoredAndAdStorageFollowsEitherChoice() {
        // Logged in up front, so the Firebase asserts below follow the save with no login step.
        adReport.onLogin()
        val panel = show(ConsentManager.LEVEL_MANAGE_PREFERENCES) as ConsentManagePreferencesActivity
        // One click on the analytical item's switch turns analytics off, while advertising stays
        // on, as the asserts below show.
        panel.findViewById<View>(R.id.itemAnalytical).findViewById<View>(R.id.switchItem).performClick()
        panel.window.decorView.withText("Save and accept")!!.performClick()

        assertEquals(0, results.single().first)
        assertFalse(ConsentModel.getAnalyticsCookiesStatus())
        assertTrue(ConsentModel.getAdCookiesStatus())
        val ext = lastTrack().getJSONObject("ext")
        assertEquals("denied", ext.getString("analytics"))
        assertEquals("granted", ext.getString("advertising"))
        // Ad user data follows the advertising choice, while analytics storage follows the
        // analytics switch.
        assertEquals(DENIED, firebase[ANALYTICS_STORAGE])
        assertEquals(GRANTED, firebase[AD_STORAGE])
        assertEquals(GRANTED, firebase[AD_USER_DATA])
    }
}
