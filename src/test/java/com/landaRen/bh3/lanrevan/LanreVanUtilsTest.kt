/*
 * Checks LanreVanUtils bank payments: a THB request is answered at once as unpaid, a VND request
 * opens BankActivity on the VN bank page, and pressing back there reports a cancel; every step
 * reaches Unity as a message.
 */
package com.landaRen.bh3.lanrevan

import android.app.Activity
import android.webkit.WebView
import android.widget.Button
import com.landaren.sdk.platformmdkos.R
import com.lanrevan.ui.BankActivity
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanreVanUtilsTest {

    @Test
    fun bankPayOpensTheBankPageAndItsCancelReachesUnity_otherCurrenciesAnswerUnpaid() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityPlayer.sentMessages.clear()
        val utils = LanreVanUtils()
        utils.init(false, activity, "Pay", "OnInit")
        utils.payByBank("THB", "100", "u1", "o1", "gems", "Pay", "OnPay")
        // Only this VND request starts a screen, so the next started activity is its bank page.
        utils.payByBank("VND", "250", "u1", "o2", "gems", "Pay", "OnPay")

        val bank = Robolectric.buildActivity(BankActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val url = shadowOf(bank.findViewById<WebView>(R.id.wb_content)).lastLoadedUrl
        // The page is the VN bank route and carries this request's price of 250.
        assertTrue(url, url.startsWith("http://127.0.0.1/bank/vn?") && url.contains("&price=250&") && url.endsWith("&bankType=vn"))
        // Back reports the cancel to Unity and closes the screen.
        bank.findViewById<Button>(R.id.btn_back).performClick()

        // The init message comes first, then THB's unpaid answer with an empty channel, then the
        // VND cancel naming its channel.
        assertEquals(
            listOf(
                "Pay.OnInit:User Login Success!",
                "Pay.OnPay:result code:400 message:payment channel not available code :400   price:100 Payment channel:",
                "Pay.OnPay:result code:603 message:User cancel code :603   price:250 Payment channel:vnbank"
            ),
            UnityPlayer.sentMessages.map { "${it[0]}.${it[1]}:${it[2]}" })
        assertTrue(bank.isFinishing)
    }
}
