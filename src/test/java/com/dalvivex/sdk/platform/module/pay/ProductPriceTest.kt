/*
 * Checks the product-price and in-app message paths that go through MiHoYoSDKProxy and
 * GoogleIABAgent against PlayStore. connect seeds two products and runs the foreground order
 * retry, which also connects billing; every test then starts its requests and pumps the main
 * looper before reading what the callbacks stored.
 */
package com.dalvivex.sdk.platform.module.pay

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.PlayStore
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.entity.ProductInfoEntity
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleShowInAppMessage
import com.dalvivex.sdk.platform.module.pay.google.core.GetGoogleProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.google.core.GetGoogleProductListStrategy
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductPriceTest {
    /**
     * Five rounds of a 50 ms sleep followed by a looper idle, giving billing work finished on
     * other threads time to reach the main thread.
     */
    private fun idle() = repeat(5) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }

    @Before
    fun connect() {
        PlayStore.reset()
        PlayStore.addProduct("gems_60", "60 Gems", "US$4.99", "USD", 4_990_000)
        PlayStore.addProduct("gems_300", "300 Gems", "US$19.99", "USD", 19_990_000)
        GoogleOrderRetry.INSTANCE.retry() // the app's foreground retry, which also connects billing
        idle()
    }

    @Test
    fun productInfoAndProductListGivePlayPrices() {
        var infos: List<ProductInfoEntity>? = null
        var prices: List<ProductPriceEntity>? = null
        // The unknown product id gets no entry; only gems_300 should come back.
        MiHoYoSDKProxy.getInstance().setProducts(GetGoogleProductInfoStrategy(listOf("gems_300", "unknown"), object : GetProductInfosCallback {
            override fun onSuccess(productInfos: List<ProductInfoEntity>) { infos = productInfos }
            override fun onFailed(str: String) {}
        }))
        MiHoYoSDKProxy.getInstance().getProductList(GetGoogleProductListStrategy(listOf("gems_60", "gems_300"), object : ProductPriceCallback {
            override fun onSuccess(list: List<ProductPriceEntity>, isIap: Boolean) { prices = list }
            override fun onFailed(msg: String) {}
        }))
        idle()
        // price is in hundredths (19.99 becomes 1999), while rawPrice keeps Play's display string.
        assertEquals(listOf("gems_300:1999:US$19.99"), infos!!.map { "${it.productIdentifier}:${it.price}:${it.rawPrice}" })
        // Both requested products come back in request order, each with its currency code.
        assertEquals(listOf("gems_60:499:USD", "gems_300:1999:USD"), prices!!.map { "${it.productId}:${it.price}:${it.currencyCode}" })
    }

    @Test
    fun promotionalMessageIsAskedOfPlay() {
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The 3 passed here is the value PlayStore.messagesShown must record.
        val message = GoogleShowInAppMessage(3)
        var code: Int? = null
        message.messageResponse.subscribe { code = it }
        GoogleIABAgent.INSTANCE.showInAppMessages(game, message)
        idle()
        assertEquals(listOf(3), PlayStore.messagesShown)
        // The subscriber receives response code 0 once Play has handled the request.
        assertEquals(0, code)
    }
}
