/*
 * Implements the shared payment, product-registration, goods-list and price-lookup flows, each
 * ending in a call on the SDK proxy singleton with a client or strategy object that a subclass
 * builds. This class parses the JSON inputs, wraps the callbacks and adds logging, while the three
 * abstract factories decide how the SDK request is made. A goods-platform list travels from
 * ListGoodsApi.fetchGoodsList into replaceShowPrice, which asks getProductListInner for store
 * prices, rewrites each goods entry's price in place, returns the result and then calls
 * updateProductListCache with the ids it priced. Timing and outcome of each goods-list request go
 * to MDKOSTracker, and failures along the way are written to the data report helper.
 */
package com.torvinor.forMDKOS.module.implementation

import android.os.SystemClock
import android.text.TextUtils

import com.torvinor.forMDKOS.data.PayData
import com.torvinor.forMDKOS.module.abstraction.IPayModule
import com.torvinor.forMDKOS.module.goodsplatform.ListGoodsApi
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.AccountMismatchChecker
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.utils.JSONHelper
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.GetGoodsListCacheCallback
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.callback.InitAllGoodsCallback
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity
import com.dalvivex.sdk.platform.entity.GoodsPlatProductParam
import com.dalvivex.sdk.platform.entity.InitAllGoodsEntity
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import org.json.JSONArray

/**
 * Subclasses supply the three factories at the end; apart from showPromotionalMessage, every
 * public operation reaches the SDK proxy through one of them, by default through
 * getProductListInner for price lookups.
 */
abstract class AbstractPayModule : IPayModule {
    override fun pay(data: PayData, callback: PayCallback) {
        // The pay client is built before the account check, so getPayClient runs even when the
        // payment is then refused; it receives the callback so the client can report the outcome.
        val mishcaPayData = getPayClient(data, callback)
        if (AccountMismatchChecker.isMismatch(ComboApplication.getCurrentActivity())) {
            // On a mismatch the proxy is never called and the failure is reported at once with
            // code -999 and an empty second argument.
            callback.onFailed(-999, "", "account id mismatch")
        } else {
            MiHoYoSDKProxy.getInstance().pay(mishcaPayData)
        }
    }

    override fun setProducts(data: String?, callback: GetProductInfosCallback) {
        // Exceptions from parsing, from building the strategy or from the proxy call all collapse
        // into one generic failure message.
        try {
            val productList = getProductListFromFSP(data)
            // Null data, an empty string and an empty JSON array all end here.
            if (productList.isNullOrEmpty()) {
                callback.onFailed("set products failed | not find valid product list")
                return
            }

            val productListStrategy = getProductInfoStrategy(productList, callback)
            MiHoYoSDKProxy.getInstance().setProducts(productListStrategy)
        } catch (e: Exception) {
            callback.onFailed("set products failed | an error occurred")
        }
    }

    override fun updateProductListCache(productList: List<String>) {
        // Runs only when the configured gameBiz equals this literal; otherwise it returns without
        // a report.
        if (!TextUtils.equals(ConfigCenter.currentConfig().gameBiz, "nap_global")) return
        ListGoodsApi.initAllGoodsId(object : InitAllGoodsCallback {
            override fun onSuccess(allGoodsList: List<InitAllGoodsEntity>) {
                // Collects the discounted and undiscounted id of every goods entry, then the
                // caller's ids; duplicates are not removed, so an id in both sources appears twice
                // in the list passed on.
                val ids = mutableListOf<String>()
                allGoodsList.forEach {
                    if (!TextUtils.isEmpty(it.goodsId)) {
                        // TextUtils.isEmpty rejects both null and empty strings, and let narrows
                        // the nullable id for add.
                        it.goodsId?.let { it1 -> ids.add(it1) }
                    }
                    if (!TextUtils.isEmpty(it.noDiscountGoodsId)) {
                        it.noDiscountGoodsId?.let { it1 -> ids.add(it1) }
                    }
                }
                productList.forEach {
                    if (!TextUtils.isEmpty(it)) {
                        ids.add(it)
                    }
                }
                // The price result is only reported, never returned: success logs the joined
                // product ids, failure a fixed message.
                getProductListInner(ids, object : ProductPriceCallback {
                    override fun onSuccess(list: List<ProductPriceEntity>?, isCache: Boolean) {
                        val dataMap = KibanaDataReportUtils.create()
                        val products = mutableListOf<String?>()
                        list?.forEach {
                            products.add(it.productId)
                        }
                        KibanaDataReportUtils.handleMessage(
                            dataMap,
                            "getListgoods initProductList:getProductListInner:" + products.joinToString()
                        )
                    }

                    override fun onFailed(desc: String?) {
                        val dataMap = KibanaDataReportUtils.create()
                        KibanaDataReportUtils.handleMessage(
                            dataMap,
                            "getListgoods initProductList:getProductListInner:failed"
                        )
                    }
                })
            }

            // If loading all goods fails, no price request is made at all.
            override fun onFailed(code: Int, desc: String) {
                val dataMap = KibanaDataReportUtils.create()
                KibanaDataReportUtils.handleMessage(
                    dataMap,
                    "getListgoods initProductList:loadAllGoodsCDN:failed"
                )
            }
        })
    }

    override fun getProductListFromGoodsPlat(data: String?, callback: GetGoodsListCallback) {
        // elapsedRealtime is monotonic, so the durations tracked below are not disturbed by
        // wall-clock changes.
        val startTimestamp = SystemClock.elapsedRealtime()
        val dataMap = KibanaDataReportUtils.create()
        // The same dataMap travels through the request and the price replacement, so their later
        // messages share this data entry; null data is recorded as the text "null".
        KibanaDataReportUtils.addData(dataMap, Pair("data", data ?: "null"))
        KibanaDataReportUtils.handleMessage(
            dataMap,
            "getListgoods start invoke"
        )
        // Null data becomes an empty string, and whenever fromJSON yields null a default
        // GoodsPlatProductParam is used, so the request is still sent.
        var params = JSONHelper.fromJSON(data ?: "", GoodsPlatProductParam::class.java)
        if (params == null) {
            params = GoodsPlatProductParam()
        }
        KibanaDataReportUtils.handleMessage(
            dataMap,
            "getListgoods start request data from server"
        )
        ListGoodsApi.fetchGoodsList(params, dataMap, object : GetGoodsListCallback {
            override fun onSuccess(successType: Int, goodsList: List<GoodsPlatProductEntity>) {
                // This is a timestamp, not a duration; the three tracked durations are differences
                // of start, this moment and the end. Example: start 1000, server 1300, end 1450
                // gives server_duration 300, thirdparty_duration 150, total_duration 450.
                val serverDuration = SystemClock.elapsedRealtime()
                replaceShowPrice(successType, goodsList, dataMap, object:GetGoodsListCacheCallback{
                    override fun onSuccess(
                        successType: Int,
                        isCacheHit: Boolean,
                        goodsListReplacedPrice: List<GoodsPlatProductEntity>
                    ) {
                        val thirdpartyDuration = SystemClock.elapsedRealtime()
                        // The caller is answered before tracking, with the list whose prices were
                        // replaced in place.
                        callback.onSuccess(successType, goodsListReplacedPrice)
                        MDKOSTracker.trackGoodsPlat(
                            eventType = 4,
                            properties = hashMapOf(
                                "result" to "1",
                                "is_cache_hit" to if (isCacheHit) "1" else "0",
                                "server_duration" to (serverDuration - startTimestamp).toString(),
                                "thirdparty_duration" to (thirdpartyDuration - serverDuration).toString(),
                                "total_duration" to (thirdpartyDuration - startTimestamp).toString()
                            )
                        )
                    }

                    override fun onFailed(code: Int, desc: String) {
                        val thirdpartyDuration = SystemClock.elapsedRealtime()
                        // If price replacement fails the caller still gets success with the server
                        // list as received, tracked as result "1" with no cache hit.
                        callback.onSuccess(successType, goodsList)
                        MDKOSTracker.trackGoodsPlat(
                            eventType = 4,
                            properties = hashMapOf(
                                "result" to "1",
                                "is_cache_hit" to "0",
                                "server_duration" to (serverDuration - startTimestamp).toString(),
                                "thirdparty_duration" to (thirdpartyDuration - serverDuration).toString(),
                                "total_duration" to (thirdpartyDuration - startTimestamp).toString()
                            )
                        )
                    }

                })
            }

            // Server failure is tracked as result "2" with thirdparty_duration "0", so
            // server_duration equals total_duration.
            override fun onFailed(code: Int, desc: String) {
                val thirdpartyDuration = SystemClock.elapsedRealtime()
                KibanaDataReportUtils.handleMessage(dataMap, "getListgoods get data from server failed. $desc")
                callback.onFailed(code, desc)
                MDKOSTracker.trackGoodsPlat(
                    eventType = 4,
                    properties = hashMapOf(
                        "result" to "2",
                        "is_cache_hit" to "0",
                        "server_duration" to (thirdpartyDuration - startTimestamp).toString(),
                        "thirdparty_duration" to "0",
                        "total_duration" to (thirdpartyDuration - startTimestamp).toString()
                    )
                )
            }
        })
    }

    /**
     * Requests prices for both ids of every goods entry and matches them by product id. Entries
     * are mutated in place, so the caller's goodsList objects change too, and entries with no
     * price for either id are left out of the returned list.
     */
    fun replaceShowPrice(successType: Int, goodsList: List<GoodsPlatProductEntity>, dataMap: MutableMap<String, Any?>?, callback: GetGoodsListCacheCallback) {
        val ids = mutableListOf<String>()
        goodsList.forEach {
            if (!TextUtils.isEmpty(it.goodsId)) {
                it.goodsId?.let { it1 -> ids.add(it1) }
            }
            if (!TextUtils.isEmpty(it.noDiscountGoodsId)) {
                it.noDiscountGoodsId?.let { it1 -> ids.add(it1) }
            }

        }
        getProductListInner(ids, object : ProductPriceCallback {
            override fun onSuccess(list: MutableList<ProductPriceEntity>, isCache: Boolean) {
                val replacedList = mutableListOf<GoodsPlatProductEntity>()
                val unreasonableDiscountList = mutableMapOf<String, String>()
                goodsList.forEach { goods ->
                    val priceList = list.find { it.productId == goods.goodsId }
                    val noDiscountPriceList = list.find { it.productId == goods.noDiscountGoodsId }
                    if (priceList != null) {
                        ComboLog.d("getListgoods replaceShowPrice success ${priceList.productId} price to: ${priceList.rawPrice}")
                        // With a null price the apply block is skipped, but the entry is still
                        // kept and its undiscounted id still rewritten.
                        goods.price?.apply {
                            amountDisplay = priceList.rawPrice
                            amount = priceList.price
                            amountDecimal = null
                            currency = priceList.currencyCode
                            currencySymbol = priceList.currencySymbol
                            tier = null
                            originalAmountDisplay = noDiscountPriceList?.rawPrice
                        }
                        // Set to the matched id or to null, so an undiscounted id without a store
                        // price is not kept on the entry.
                        goods.noDiscountGoodsId = noDiscountPriceList?.productId
                        // A discounted price above the undiscounted one in the same currency is reported
                        if (noDiscountPriceList != null && TextUtils.equals(
                                priceList.currencySymbol,
                                noDiscountPriceList.currencySymbol
                            ) && TextUtils.equals(priceList.currencyCode, noDiscountPriceList.currencyCode)
                        ) {
                            // Prices are compared as whole numbers: "500" against "400" flags the
                            // goods, while a decimal text such as "4.99" throws during parsing and
                            // is only logged, leaving the entry in the list.
                            try {
                                val price = priceList.price.toLong()
                                val noDiscountPrice = noDiscountPriceList.price.toLong()
                                if (price > noDiscountPrice) {
                                    goods.goodsId?.let {
                                        unreasonableDiscountList[it] = goods.goodsName ?: ""
                                    }
                                }
                            } catch (t: Throwable) {
                                ComboLog.e("getListgoods number parse error")
                            }
                        }
                        replacedList.add(goods)
                    } else if (noDiscountPriceList != null) {
                        ComboLog.d("getListgoods replaceShowPrice by noDiscount success ${noDiscountPriceList.productId} price to: ${noDiscountPriceList.rawPrice}")
                        goods.price?.apply {
                            amountDisplay = noDiscountPriceList.rawPrice
                            amount = noDiscountPriceList.price
                            amountDecimal = null
                            currency = noDiscountPriceList.currencyCode
                            currencySymbol = noDiscountPriceList.currencySymbol
                            tier = null
                            originalAmountDisplay = null
                        }
                        goods.goodsId = noDiscountPriceList.productId
                        goods.noDiscountGoodsId = null
                        replacedList.add(goods)
                    }
                }
                // One report per call lists every flagged goodsId with its name, an empty name
                // when the name is null.
                if (unreasonableDiscountList.isNotEmpty()) {
                    val dataMap2 = KibanaDataReportUtils.create()
                    unreasonableDiscountList.forEach {
                        KibanaDataReportUtils.addData(dataMap2, Pair(it.key, it.value))
                    }
                    KibanaDataReportUtils.handleMessage(dataMap2, "UnreasonableDiscountPrice")
                }
                // The caller is answered before the cache refresh; ids holds both ids of every
                // goods entry, priced or not.
                callback.onSuccess(successType, isCache, replacedList)
                updateProductListCache(ids)
            }

            // On failure no entry has been changed; the caller gets code -1 and an empty
            // description when desc is null.
            override fun onFailed(desc: String?) {
                ComboLog.d("getListgoods getProductListInner failed. $desc")
                KibanaDataReportUtils.handleMessage(
                    dataMap,
                    "getListgoods replaceShowPrice failed: $desc"
                )
                callback.onFailed(-1, desc ?: "")
            }
        })


    }

    override fun getProductList(currency: String?, data: String?, callback: ProductPriceCallback) {
        try {
            // The catch also covers JSONException from the array parse, which is why its message
            // speaks of a non-array parameter.
            val productList = getProductListFromFGPL(data)
            if (productList.isNullOrEmpty()) {
                callback.onFailed("getProductList failed | not find valid product list")
                return
            }
            getProductListInner(productList, callback)
        } catch (e: Exception) {
            callback.onFailed("getProductList failed | param data is not the array")
        }
    }

    /**
     * Open so subclasses can change how prices are fetched; getProductList, replaceShowPrice and
     * updateProductListCache all go through it.
     */
    open fun getProductListInner(productList: List<String>, callback: ProductPriceCallback) {
        val productListStrategy = getProductListStrategy(productList, callback)
        MiHoYoSDKProxy.getInstance().getProductList(productListStrategy)
    }

    private fun getProductListFromFSP(data: String?): List<String>? {
        if (data.isNullOrEmpty()) {
            ComboLog.e("param data is null")
            return null
        }

        // Expects a JSON array of strings; a parse error propagates to the catch in setProducts.
        return GsonUtils.toList(data, String::class.java)
    }

    private fun getProductListFromFGPL(data: String?): List<String>? {
        if (data.isNullOrEmpty()) {
            ComboLog.e("getProductList param data is null")
            return null
        }

        // JSONArray throws for text that is not an array, which the catch in getProductList turns
        // into a failure callback.
        val array = JSONArray(data)
        val productList = mutableListOf<String>()
        repeat(array.length()) {
            // Elements that are not objects are skipped, and optString yields an empty string for
            // a missing key, so only entries with both keys keep their product_id. Example:
            // [{"product_id":"a","price_tier":"1"},{"product_id":"b"}] gives ["a"].
            val item = array.optJSONObject(it)
            item?.let {
                val productId = it.optString("product_id")
                val priceTier = it.optString("price_tier")
                if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(priceTier)) {
                    productList.add(productId)
                }
            }
        }

        return productList
    }

    override fun showPromotionalMessage(callback: PromotionalMessageCallback) {
        // Always reports an error through onError; no SDK call is made.
        callback.onError("no such method <login_show_promotional_message>")
    }

    /**
     * Builds the strategy the proxy uses for price lookups; it must report through the given
     * callback.
     */
    abstract fun getProductListStrategy(
        productList: List<String>,
        callback: ProductPriceCallback,
    ): IGetProductListStrategy

    /**
     * Builds the strategy that setProducts hands to the proxy, reporting through the given
     * callback.
     */
    abstract fun getProductInfoStrategy(
        productList: List<String>,
        callback: GetProductInfosCallback,
    ): IGetProductInfoStrategy

    /**
     * Builds the client passed to the proxy's pay call; it is built even when the account check
     * then refuses the payment.
     */
    abstract fun getPayClient(
        data: PayData,
        payCallback: PayCallback,
    ): AbstractPayClient
}
