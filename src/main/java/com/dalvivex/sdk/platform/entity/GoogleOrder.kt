/*
 * Holds one saved purchase record mapped to a database table: the platform order number, product
 * type and product id, the Google order number, purchase token, original JSON and signature, plus
 * an integer @Id key. Every accessor and method first asks the shared static m__m whether its
 * index is redirected and, if so, returns what invocationDispatch yields; otherwise it uses the
 * backing field. Through SecurityRule it offers encrypt() and decrypt(), which pass the whole
 * object to ClassFieldAESUtils, and clone() gives a separate copy.
 */
package com.dalvivex.sdk.platform.entity

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.annotations.AESFiled
import com.torvinor.support.base.utils.ClassFieldAESUtils
import com.landaRen.support.db.annotation.Column
import com.landaRen.support.db.annotation.Id
import com.landaRen.support.db.annotation.Table
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.rule.SecurityRule
import java.io.Serializable

/**
 * 保存的google订单
 *
 */
@Table(name = "mihoyoSdkOrder")
class GoogleOrder : Serializable, SecurityRule<GoogleOrder> {

    /**
     * 我们平台的订单号
     */
    @AESFiled
    @Column(column = "order_no")
    var orderNo: String? = ""
        get() {
            // Indices pair up in declaration order, even for getters and odd for setters, so
            // orderNo uses 0 and 1 and id uses 14 and 15, ending at 19 for clone(); when m__m is
            // null the safe call yields null, the comparison with true fails and the plain field
            // is used.
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    /**
     * 订单类型，0 永久商品，1消耗型消耗
     */
    @Column(column = "product_type")
    var productType: String? = ""
        get() {
            // productType is the only string column without @AESFiled; its values are the strings
            // in ProductType, which besides the 0 and 1 of the doc comment also defines "2" for
            // SUBS.
            if (m__m?.isRedirect(2) == true) {
                return m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    /**
     * 商品id
     */
    @AESFiled
    @Column(column = "product_id")
    var productId: String? = ""
        get() {
            if (m__m?.isRedirect(4) == true) {
                return m__m?.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(5) == true) {
                m__m?.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    /**
     * google订单号
     */
    @AESFiled
    @Column(column = "google_order_no")
    var googleOrderNo: String? = ""
        get() {
            if (m__m?.isRedirect(6) == true) {
                return m__m?.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(7) == true) {
                m__m?.invocationDispatch(7, this, value)
                return
            }
            field = value
        }

    /**
     * 交易令牌
     */
    @AESFiled
    @Column(column = "purchase_token")
    var purchaseToken: String? = ""
        get() {
            if (m__m?.isRedirect(8) == true) {
                return m__m?.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(9) == true) {
                m__m?.invocationDispatch(9, this, value)
                return
            }
            field = value
        }

    /**
     * 原始的订单
     */
    @AESFiled
    @Column(column = "origin_json")
    var originJson: String? = ""
        get() {
            if (m__m?.isRedirect(10) == true) {
                return m__m?.invocationDispatch(10, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(11) == true) {
                m__m?.invocationDispatch(11, this, value)
                return
            }
            field = value
        }

    /**
     * 原始的签名
     */
    @AESFiled
    @Column(column = "signature")
    var signature: String? = ""
        get() {
            if (m__m?.isRedirect(12) == true) {
                return m__m?.invocationDispatch(12, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(13) == true) {
                m__m?.invocationDispatch(13, this, value)
                return
            }
            field = value
        }

    @Id
    @Column(column = "id")
    var id: Int = 0
        get() {
            if (m__m?.isRedirect(14) == true) {
                return m__m?.invocationDispatch(14, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(15) == true) {
                m__m?.invocationDispatch(15, this, value)
                return
            }
            field = value
        }

    /**
     * These are strings, not numbers, matching productType's type, so compare with ==, e.g.
     * productType == ProductType.In_APP_Consumable for "1".
     */
    object ProductType {
        const val In_APP_Non_Consumable = "0"
        const val In_APP_Consumable = "1"
        const val SUBS = "2"
    }

    override fun toString(): String {
        if (m__m?.isRedirect(16) == true) {
            return m__m?.invocationDispatch(16, this, *ArrayHelper.EMPTY) as String
        }
        // Reads each property through its getter, so redirected getters show up here too, and null
        // fields print as "null".
        return "GoogleOrder(orderNo=$orderNo, productType=$productType, productId=$productId, googleOrderNo=$googleOrderNo, purchaseToken=$purchaseToken, originJson=$originJson, signature=$signature, id=$id)"
    }

    override fun encrypt(): GoogleOrder {
        if (m__m?.isRedirect(17) == true) {
            return m__m?.invocationDispatch(17, this, *ArrayHelper.EMPTY) as GoogleOrder
        }
        // The application context comes from ComboApplication and must be available when this
        // runs; the receiver itself is returned, not a new object.
        ClassFieldAESUtils.encrypt(ComboApplication.getContext(), this)
        return this
    }

    override fun decrypt(): GoogleOrder {
        if (m__m?.isRedirect(18) == true) {
            return m__m?.invocationDispatch(18, this, *ArrayHelper.EMPTY) as GoogleOrder
        }
        // Mirrors encrypt() with the same utility and context, again returning the same instance.
        ClassFieldAESUtils.decrypt(ComboApplication.getContext(), this)
        return this
    }

    public fun clone(): GoogleOrder {
        if (m__m?.isRedirect(19) == true) {
            return m__m?.invocationDispatch(19, this, *ArrayHelper.EMPTY) as GoogleOrder
        }
        // Copies each property through the getters and setters, so redirects apply on both sides;
        // copying references is enough because String and Int values are immutable, so changing
        // the copy never changes the original.
        val order = GoogleOrder()
        order.orderNo = orderNo
        order.productType = productType
        order.productId = productId
        order.googleOrderNo = googleOrderNo
        order.purchaseToken = purchaseToken
        order.originJson = originJson
        order.signature = signature
        order.id = id
        return order
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
