/*
 * Tests the base billing wrappers directly on a BillingClient built for each test: connecting,
 * querying product details, querying purchases, and acknowledging or consuming them. Each wrapper
 * reports through a stream, so a test subscribes before starting the call and then idles the main
 * looper so the result arrives before it asserts. connect resets PlayStore first, so the products
 * and purchases each test adds are the only ones that exist.
 */
package com.dalvivex.sdk.platform.module.pay.google

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayStore
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleAcknowledge
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchase
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleStartConnect
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GooglePlayBaseTest {
    private lateinit var client: BillingClient

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun connect() {
        PlayStore.reset()
        client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener { _, _ -> }
            .enablePendingPurchases().build()
        // Every test relies on this connection; idling lets the connection callback run first.
        GoogleStartConnect().connect(client, null)
        idle()
    }

    @Test
    fun productDetailsGiveThePriceInHundredthsAndTheSymbol() {
        PlayStore.addProduct("gems_60", "60 Gems", "US$4.99", "USD", 4_990_000)
        val query = GoogleQueryProductDetail("gems_60", "1")
        var details: Map<String, ProductDetailCompat>? = null
        query.skuWithSkuDetails.subscribe { details = it }
        query.queryProductDetails(client)
        idle()
        val gems = details!!.getValue("gems_60")
        // 4_990_000 millionths become realAmount 499 (hundredths), with the "$" symbol and the USD
        // code, and the price counts as valid.
        assertEquals(listOf(499L, "$", "USD", true), listOf(gems.realAmount, gems.currencySymbol, gems.priceCurrencyCode, gems.isValidPrice()))
    }

    @Test
    fun consumableIsConsumedButPermanentItemOnlyAcknowledged() {
        // Both purchases are owned before the query, so it must return them in the order they were
        // added.
        val gems = PlayStore.own("gems_60", null)
        val sword = PlayStore.own("sword", null)
        var owned: List<String>? = null
        GoogleQueryPurchase(BillingClient.SkuType.INAPP).apply {
            purchases.subscribe { owned = it.map { p -> p.skus[0] } }
            queryPurchases(client)
        }
        idle()
        assertEquals(listOf("gems_60", "sword"), owned)

        val done = mutableListOf<String>()
        // Type "1" consumes the purchase and type "0" only acknowledges it; each subscriber
        // records its type once Play answers.
        listOf("1" to gems.purchaseToken, "0" to sword.purchaseToken).forEach { (type, token) ->
            GoogleAcknowledge(type, token).apply { ackConsumeResponse.subscribe { done.add(type) }; ackConsume(client) }
        }
        idle()
        assertEquals(listOf("1", "0"), done)
        assertEquals(listOf(gems.purchaseToken), PlayStore.consumed)
        assertEquals(listOf(sword.purchaseToken), PlayStore.acknowledged)
        // The consumed gems are no longer owned, while the acknowledged sword remains.
        assertEquals(listOf("sword"), PlayStore.owned().map { it.skus[0] })
    }
}
