/*
 * Carries one payment order's details; only the total amount is required, and every other field is
 * a nullable String.
 */
package com.torvinor.forMDKOS.data

/**
 * Equality, hashCode and copy cover all eleven constructor properties, which are all var and so
 * can change after creation.
 */
data class PayData(
        var amount: Int,//商品总金额
        var gameProductId:String?,
        var productName: String?, // 商品名称
        var productDesc: String?, // 商品描述
        var expand: String?, // 拓展字段
        var orderId: String?,//商户支付订单号
        var currency: String?,//商户传递的币种设置
        var foreignSerial: String?,
        var encodeOrder: String?,
        var goodsPlat: String?,
        var bizMeta: String?,
)
