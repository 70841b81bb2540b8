/*
 * Holds one product's price and localized text, defaulting to CNY and CHN, and flattens it through
 * toMap into a string-keyed map.
 */
package com.dalvivex.sdk.platform.entity

/**
 * 商品价格信息实体
 */
class ProductPriceEntity {
    var productId: String = ""      //productIdentifier 商品id
    var price: String = ""          //price 使用于支付所用的价格
    var rawPrice: String = ""       //最原始的支付价格
    var currencyCode: String = "CNY"  // 货币标志
    var countryCode: String = "CHN"   // 国家代码
    var localizedTitle: String? = ""          // 商品标题
    var localizedDescription: String? = ""    // 商品描述
    var currencySymbol: String? = ""          // 货币符号

    fun toMap(): Map<String, Any?> {
        // Keys differ from field names: productId goes out as productIdentifier and rawPrice as
        // showPrice, and currencySymbol is not included.
        return mapOf(
            "productIdentifier" to productId,
            "price" to price,
            "showPrice" to rawPrice,
            "currencyCode" to currencyCode,
            "countryCode" to countryCode,
            "localizedTitle" to localizedTitle,
            "localizedDescription" to localizedDescription,
        )
    }
}
