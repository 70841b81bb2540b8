/*
 * Supplies the Google payment pieces that the shared pay module uses: a pay client for each order,
 * Google strategies for product info and price lists, a cache-aware price lookup, and in-app
 * promotional messages. A gray-release switch picks the pay client. It is either an extended
 * client made by a builder or a GooglePayClient filled from PayData. Price lookups read the
 * channel product cache first and answer the caller from it on a hit. They also wrap the callback
 * so that any list fetched later is written back to the cache. For promotional messages, the
 * returned code leads to either a store navigation or a no-action call.
 */
package com.torvinor.forMDKOS.module.implementation

import android.app.Activity
import com.torvinor.forMDKOS.data.PayData
import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.constants.KibanaAlarmCode
import com.landaren.combo.trace.H5LogProxy
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.goodsplat.cache.ChannelProductCacheManager
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleShowInAppMessage
import com.dalvivex.sdk.platform.module.pay.google.core.GetGoogleProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.google.core.GetGoogleProductListStrategy
import com.dalvivex.sdk.platform.module.pay.google.core.GooglePayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.AbstractExtendPayClient

class GooglePayModule : AbstractPayModule() {
    /**
     * Returns a client for one order, and the caller's PayCallback is bound into it in both
     * branches.
     */
    override fun getPayClient(payData: PayData, payCallback: PayCallback): AbstractPayClient {
        val client: AbstractPayClient?
        if (DrmManager.isGray("isGooglePayV2")) {
            client =
                AbstractExtendPayClient.getBuilder("defaultGame")?.build(payData, payCallback)
        } else {
            // On this path each field is copied from PayData by hand, so a new PayData field
            // reaches this client only if a line is added here.
            val googleClient = GooglePayClient()
            googleClient.amount = payData.amount
            googleClient.productName = payData.productName
            googleClient.productId = payData.gameProductId
            googleClient.currency = payData.currency
            googleClient.productDesc = payData.productDesc
            googleClient.orderId = payData.orderId
            // The notify URL slot takes PayData.encodeOrder, and expend below takes
            // PayData.expand.
            googleClient.notifyUrl = payData.encodeOrder
            googleClient.goodsPlat = payData.goodsPlat
            googleClient.bizMeta = payData.bizMeta
            googleClient.expend = payData.expand
            googleClient.callback = payCallback
            client = googleClient
        }
        // A null client from the V2 branch ends in a NullPointerException rather than a null
        // return to the base module.
        return client ?: throw NullPointerException()
    }

    override fun getProductInfoStrategy(
        productList: List<String>,
        callback: GetProductInfosCallback
    ): IGetProductInfoStrategy {
        return GetGoogleProductInfoStrategy(productList, callback)
    }

    override fun getProductListStrategy(
        list: List<String>,
        callback: ProductPriceCallback
    ): IGetProductListStrategy {
        return GetGoogleProductListStrategy(list, callback)
    }

    override fun getProductListInner(
        productList: List<String>,
        callback: ProductPriceCallback
    ) {
        // Only a null result counts as a cache miss, so any non-null list, even an empty one,
        // takes the hit branch.
        val cacheData = ChannelProductCacheManager.retrievalDataFromChannelCache(productList)
        ComboLog.i("getListgoods getProductListInner retrievalDataFromCache " + cacheData?.joinToString())
        // On a hit the wrapper never calls the caller's callback, so the caller is not answered a
        // second time by the refresh.
        val wrapCallback = if (cacheData == null) {
            // Cache missed: pass fresh prices to the caller and fill the cache
            object : ProductPriceCallback {
                override fun onSuccess(ifs: List<ProductPriceEntity>, isCacheHit: Boolean) {
                    // The caller is answered before the cache is updated, and the isCacheHit flag
                    // is passed through as received.
                    callback.onSuccess(ifs, isCacheHit)

                    val list = mutableListOf<String>()
                    ifs.forEach {
                        list.add(it.productId)
                    }
                    KibanaDataReportUtils.Companion.handleMessage(
                        KibanaDataReportUtils.create(),
                        "getListgoods getProductListInner update and cache missed. " + list.joinToString()
                    )
                    ChannelProductCacheManager.updateChannelCache(
                        ifs
                    )
                }

                /**
                 * On a miss, a failure is raised as an alarm and also forwarded, because the
                 * caller has no prices at all.
                 */
                override fun onFailed(desc: String) {
                    H5LogProxy.alarm(
                        KibanaAlarmCode.CODE_GET_CHANNEL_PRODUCT_FAILED.code, "getListgoods Failed and cache missed. "
                                + desc + " " + productList.joinToString(),
                        HashMap()
                    )
                    callback.onFailed(desc)
                }
            }
        } else {
            // The cached list is delivered at once with isCacheHit set to true, before the base
            // lookup below is started.
            callback.onSuccess(cacheData, true)
            // Cache hit: the caller already got cached prices, only refresh the cache
            object : ProductPriceCallback {
                override fun onSuccess(ifs: List<ProductPriceEntity>, isCacheHit: Boolean) {
                    val list = mutableListOf<String>()
                    ifs.forEach {
                        list.add(it.productId)
                    }
                    KibanaDataReportUtils.handleMessage(
                        KibanaDataReportUtils.create(),
                        "getListgoods getProductListInner update and cache hit. " + list.joinToString()
                    )
                    ChannelProductCacheManager.updateChannelCache(
                        ifs
                    )
                }

                // Cached prices were already delivered, so a failed refresh is alarmed and logged
                // but never passed on to the caller.
                override fun onFailed(desc: String) {
                    H5LogProxy.alarm(
                        KibanaAlarmCode.CODE_GET_CHANNEL_PRODUCT_FAILED.code, "getListgoods Failed but cache hit. "
                                + desc + " " + productList.joinToString(),
                        HashMap()
                    )
                    ComboLog.w("getListgoods getProductListInner failed $desc")
                }
            }
        }
        // The base implementation receives the wrapper in place of the original callback.
        super.getProductListInner(productList, wrapCallback)
    }

    override fun showPromotionalMessage(callback: PromotionalMessageCallback) {
        // The success and error paths below share this one report map.
        val map = KibanaDataReportUtils.create()
        val instance = GoogleIABAgent.INSTANCE
        val message = GoogleShowInAppMessage(3)
        // The subscriber is attached before showInAppMessages is called at the end, so a response
        // emitted while the message is showing already has a listener.
        message.messageResponse.subscribe(object : NoContextSubscriber<Int>() {
            override fun call(code: Int) {
                KibanaDataReportUtils.Companion.handleMessage(
                    map,
                    "Showing promotional message succeed | code $code"
                )
                // A response code of 2 sends the user to the store, and any other code ends in
                // noActionNeeded.
                if (code == 2) {
                    callback.navigateToStore()
                } else {
                    callback.noActionNeeded()
                }
            }

            override fun handleOnError(t: Throwable) {
                KibanaDataReportUtils.Companion.handleThrowable(
                    map,
                    t,
                    "Showing promotional message failed | "
                )
                ComboLog.e("Showing promotional message failed", t)
                // The caller gets a fixed message without the exception's details, which go only
                // to the report and the log.
                callback.onError("Showing promotional message failed | An error occurred")
            }
        })
        // The message is shown on whichever activity is current at the time of the call.
        val currentActivity: Activity = ComboApplication.getCurrentActivity()
        instance.showInAppMessages(currentActivity, message)
    }
}
