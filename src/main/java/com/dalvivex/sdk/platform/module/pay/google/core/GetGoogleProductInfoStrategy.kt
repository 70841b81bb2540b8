/*
 * Builds a product-details query for the given ids, subscribes to its result, then hands the query
 * to the shared Google IAB agent to run. The first result map is turned into ProductInfoEntity
 * objects in productList order and passed to the callback; an error reaches onFailed with its
 * message.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.entity.ProductInfoEntity
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail

/** Asks Google Play for the products' details and answers them as ProductInfoEntity (price in 0.01 units). */
class GetGoogleProductInfoStrategy(
    private val productList: List<String>,
    private val callback: GetProductInfosCallback
) : IGetProductInfoStrategy {

    override fun invoke() {
        // The ids are copied into a new mutable list, so the query does not hold this strategy's
        // list.
        val query = GoogleQueryProductDetail(productList.toMutableList<String?>(), null)
        // first() takes one emission and unsubscribes, so one invoke answers the callback once.
        query.skuWithSkuDetails.first().subscribe({ details ->
            val country = CountryUtils.getCountry()
            // Order follows productList, skipping ids without details and those with an invalid
            // price; e.g. [a, b, c] with details for a and c, and c invalid, answers [a].
            callback.onSuccess(productList.mapNotNull { details[it] }.filter { it.isValidPrice() }.map { d ->
                ProductInfoEntity().apply {
                    productIdentifier = d.productId
                    price = GoogleOrderUtils.getRealAmount(d)
                    rawPrice = d.price
                    currencyCode = d.priceCurrencyCode
                    // A null country leaves countryCode at its default.
                    country?.let { countryCode = it }
                    localizedTitle = d.title
                    localizedDescription = d.description
                    currencySymbol = GoogleOrderUtils.getCurrencySymbol(d)
                }
            })
        }, { callback.onFailed("get product info failed | ${it.message}") })
        // Runs after the subscription above, so the listener is in place before the request goes
        // out.
        GoogleIABAgent.INSTANCE.queryProductDetails(query)
    }
}
