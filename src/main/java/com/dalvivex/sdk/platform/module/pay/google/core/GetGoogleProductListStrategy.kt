/*
 * Runs the same Play details query as the product-info strategy, but answers ProductPriceEntity
 * objects through a ProductPriceCallback. The subscription is made first and the query is then
 * passed to the IAB agent; only the first result is used.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail

/** Asks Google Play for the products' prices: price in 0.01 units, rawPrice as Play shows it. */
class GetGoogleProductListStrategy(
    private val productList: List<String>,
    private val callback: ProductPriceCallback
) : IGetProductListStrategy {

    override fun invoke() {
        // A copy of the ids is given to the query, not this strategy's own list.
        val query = GoogleQueryProductDetail(productList.toMutableList<String?>(), null)
        query.skuWithSkuDetails.first().subscribe({ details ->
            val country = CountryUtils.getCountry()
            // Results keep productList order, drop ids missing from the map and drop entries whose
            // price is not valid; an id listed twice yields two entries.
            callback.onSuccess(productList.mapNotNull { details[it] }.filter { it.isValidPrice() }.map { d ->
                ProductPriceEntity().apply {
                    productId = d.productId
                    // The real amount is stored as text through toString.
                    price = GoogleOrderUtils.getRealAmount(d).toString()
                    rawPrice = d.price
                    currencyCode = d.priceCurrencyCode
                    // countryCode stays at its default when no country is known.
                    country?.let { countryCode = it }
                    localizedTitle = d.title
                    localizedDescription = d.description
                    currencySymbol = GoogleOrderUtils.getCurrencySymbol(d)
                }
            }, true)
        }, { callback.onFailed("get product list failed | ${it.message}") })
        GoogleIABAgent.INSTANCE.queryProductDetails(query)
    }
}
