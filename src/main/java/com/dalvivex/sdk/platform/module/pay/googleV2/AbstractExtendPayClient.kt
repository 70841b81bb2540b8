/*
 * Base for V2 Google pay clients whose order creation, receipt verification and first-payment
 * handling are plug-in components chosen by a Builder. A Builder is looked up by name from the
 * companion registry; build() then creates an ExtendGooglePayClient, copies the PayData fields
 * onto the client and keeps the PayData itself for later steps. Components are fixed at
 * construction from the builder, and payData is the only mutable field declared here.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2

import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.ICreateOrderComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IFirstPaymentComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IVerifyReceiptComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.ExtendGooglePayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins.DefaultCreateOrderComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins.DefaultFirstPaymentComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins.DefaultSilentPayCallback
import com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins.DefaultVerifyReceiptComponent
import com.torvinor.forMDKOS.data.PayData
import java.io.Serializable

/** Google pay V2: a pay client whose create-order, verify and first-payment steps come from a named builder. */
abstract class AbstractExtendPayClient(builder: Builder) : AbstractPayClient() {
    val verifyReceiptComponent: IVerifyReceiptComponent = builder.verifyReceiptComponent
    val firstPaymentComponent: IFirstPaymentComponent = builder.firstPaymentComponent
    private val createOrderComponent: ICreateOrderComponent = builder.createOrderComponent
    /**
     * Set by Builder.build; the order step copies it, so it must be non-null before an order is
     * created.
     */
    var payData: PayData? = null

    fun getCreateOrderComponent(): ICreateOrderComponent = createOrderComponent

    class Builder(
        val createOrderComponent: ICreateOrderComponent,
        val verifyReceiptComponent: IVerifyReceiptComponent,
        val firstPaymentComponent: IFirstPaymentComponent,
        val silentPayCallback: PayCallback,
    ) : Serializable {
        /**
         * Each call makes a new client, but the components belong to the builder and are shared by
         * every client it builds.
         */
        fun build(payData: PayData, payCallback: PayCallback): AbstractPayClient = ExtendGooglePayClient(this).apply {
            this.payData = payData
            amount = payData.amount
            productName = payData.productName
            productId = payData.gameProductId
            currency = payData.currency
            productDesc = payData.productDesc
            orderId = payData.orderId
            // The order's encoded value becomes notifyUrl, and payData.expand is stored as expend.
            notifyUrl = payData.encodeOrder
            goodsPlat = payData.goodsPlat
            bizMeta = payData.bizMeta
            expend = payData.expand
            callback = payCallback
        }
    }

    companion object {
        /**
         * Holds only the names registered in init, since the map is private and nothing else here
         * writes it.
         */
        private val builders = HashMap<String, Builder>()

        init {
            // Each name gets its own Builder with fresh default component instances, so the two do
            // not share component objects.
            for (name in listOf("defaultGame", "cloudGame")) {
                builders[name] = Builder(
                    DefaultCreateOrderComponent(), DefaultVerifyReceiptComponent(),
                    DefaultFirstPaymentComponent(), DefaultSilentPayCallback()
                )
            }
        }

        /**
         * Returns null for a name that was not registered, for example "other".
         */
        @JvmStatic
        fun getBuilder(name: String): Builder? = builders[name]
    }
}
