/*
 * Drives GoogleBilling's entry points as a Unity game calls them: product data, paying through
 * GoogleBillingActivity, and recovering an unfinished purchase. Every result is read from
 * UnityPlayer.sentMessages, flattened by messages into "object.method:payload". init resets
 * PlayStore and the message list and initialises billing on a fresh game activity.
 */
package com.landaRen.GooglePayment

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.PlayStore
import com.unity3d.player.UnityPlayer
import org.json.JSONArray
import java.net.URLDecoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleBillingTest {
    private lateinit var game: Activity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun messages() = UnityPlayer.sentMessages.map { "${it[0]}.${it[1]}:${it[2]}" }

    @Before
    fun init() {
        PlayStore.reset()
        PlayStore.addProduct("gems_60", "60 Gems", "US$4.99", "USD", 4_990_000)
        UnityPlayer.sentMessages.clear()
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        GoogleBilling.mInstance.UnityInitial(game, false)
    }

    private fun pay(): GoogleBillingActivity {
        GoogleBilling.mInstance.UnityPay("gems_60", "u1", "Shop", "OnPay")
        // UnityPay only starts the screen from the game activity; the test creates that screen
        // itself and idles so its purchase flow finishes.
        val intent = shadowOf(game).nextStartedActivity
        val screen = Robolectric.buildActivity(GoogleBillingActivity::class.java, intent).setup().get()
        idle()
        return screen
    }

    @Test
    fun productDataReachesUnityAsJson() {
        GoogleBilling.mInstance.UnityRequestProductData(arrayOf("gems_60", "unknown"), "Shop", "OnProducts")
        idle()
        // Exactly one message must be sent; single() fails otherwise.
        val (obj, method, json) = UnityPlayer.sentMessages.single()
        val product = JSONArray(json).getJSONObject(0)
        // The unknown product id is dropped, leaving one JSON entry with Play's display price.
        assertEquals(listOf("Shop", "OnProducts", 1, "gems_60", "US$4.99"),
            listOf(obj, method, JSONArray(json).length(), product.getString("productId"), product.getString("price")))
    }

    @Test
    fun unpaidPurchaseSendsNothingAndCloses_paidOneSendsDataAndSignAndIsConsumed() {
        // An unpaid purchase closes the screen without sending Unity anything.
        assertTrue(pay().isFinishing)
        assertEquals(emptyList<String>(), messages())

        PlayStore.payNext()
        assertTrue(pay().isFinishing)
        val bought = PlayStore.consumed.single()
        // The message has the form data=<URL-encoded JSON>&sign=<signature>, split here at
        // "&sign=".
        val (data, sign) = messages().single().removePrefix("Shop.OnPay:data=").split("&sign=")
        val json = URLDecoder.decode(data, "UTF-8")
        // The decoded JSON must contain the consumed purchase's token, and PlayStore must verify
        // the signature against it.
        assertTrue(json, json.contains(bought) && PlayStore.verify(json, sign))
    }

    @Test
    fun remedyRechargeConsumesAnUnfinishedPurchaseAndTellsUnity() {
        // An owned, unconsumed purchase tagged with the same user id that pay() uses.
        val left = PlayStore.own("gems_60", "u1")
        GoogleBilling.mInstance.UnityCheckRemedyRecharge("Shop", "OnRemedy")
        idle()
        assertEquals(listOf(left.purchaseToken), PlayStore.consumed)
        // The recovered purchase is consumed and reported as a URL-encoded JSON object ("%7B" is
        // an encoded "{").
        assertTrue(messages().single().startsWith("Shop.OnRemedy:data=%7B"))
    }
}
