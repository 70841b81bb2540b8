/*
 * Describes a store product with CNY, CHN and ¥ defaults, and toMap flattens it into a
 * name-to-value map.
 */
package com.dalvivex.sdk.platform.entity

class ProductInfoEntity {
    var localizedDescription: String? = ""
    /**
     * price is a Long while rawPrice holds a string; nothing here keeps the two consistent.
     */
    var price: Long = 0L
    var productIdentifier: String = ""
    var currencyCode: String = "CNY"
    var countryCode: String = "CHN"
    var localizedTitle: String? = ""
    var currencySymbol: String? = "¥"
    var rawPrice: String = ""

    /**
     * Keys are literal strings equal to the property names, so renaming a property leaves its key
     * unchanged.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
                "localizedDescription" to localizedDescription,
                "price" to price,
                "productIdentifier" to productIdentifier,
                "currencyCode" to currencyCode,
                "countryCode" to countryCode,
                "localizedTitle" to localizedTitle,
                "currencySymbol" to currencySymbol,
                "rawPrice" to rawPrice
        )
    }
}
