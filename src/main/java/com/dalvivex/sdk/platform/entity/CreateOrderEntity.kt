/*
 * Holds the result of creating an order: order number, currency, amount, foreign serial, encoded
 * order, product id and product type. The first five are read-only and get their values from Gson
 * by reflection, while callers can also set productId and productType. Each getter, setter and
 * toString checks m__m at its own index, 0 through 9, and uses the backing field when that index
 * is not redirected.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CreateOrderEntity {

    companion object {
        // 热修复运行时按名称查找并注入该字段
        @JvmField
        var m__m: RuntimeDirector?= null
    }

    /** 订单号	 */
    @Expose
    @SerializedName("order_no")
    val orderNo: String? = ""
        get() {
            return if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String?
            } else {
                field
            }
        }


    /** 货币	 */
    val currency: String? = ""
        get() {
            // currency, like amount, has no annotations, so Gson maps it from a key of the same
            // name and skips it only when it requires @Expose.
            return if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String?
            } else {
                field
            }
        }


    /** 金额	 */
    val amount: String? = ""
        get() {
            return if (m__m?.isRedirect(2) == true) {
                m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String?
            } else {
                field
            }
        }

    /** 支付平台流水号	 */
    @Expose
    @SerializedName("foreign_serial")
    val foreignSerial: String? = ""
        get() {
            return if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, *ArrayHelper.EMPTY) as String?
            } else {
                field
            }
        }


    @Expose
    @SerializedName("encode_order")
    val encodeOrder: String? = ""
        get() {
            return if (m__m?.isRedirect(4) == true) {
                m__m?.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String?
            } else {
                field
            }
        }

    /** 产品 id	 */
    @SerializedName("product_id")
    var productId: String? = ""
        get() {
            // productId and productType have @SerializedName but no @Expose, so a Gson instance
            // that requires @Expose leaves them at their initial "".
            return if (m__m?.isRedirect(5) == true) {
                m__m?.invocationDispatch(5, this, *ArrayHelper.EMPTY) as String?
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect(6) == true) {
                m__m?.invocationDispatch(6, this, value)
            } else {
                field = value
            }
        }

    /** 产品类型	 */
    @SerializedName("product_type")
    var productType: String = ""
        get() {
            // productType is a non-null String, unlike the other properties, so the redirected
            // result is cast with as String and must not be null.
            return if (m__m?.isRedirect(7) == true) {
                m__m?.invocationDispatch(7, this, *ArrayHelper.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect(8) == true) {
                m__m?.invocationDispatch(8, this, value)
            } else {
                field = value
            }
        }

    /**
     * The plain branch lists every property except amount and reads each one through its getter.
     */
    override fun toString(): String {
        return if (m__m?.isRedirect(9) == true) {
            m__m?.invocationDispatch(9, this, *ArrayHelper.EMPTY) as String
        } else {
            "CreateOrderEntity(orderNo='$orderNo', currency='$currency', foreignSerial='$foreignSerial', encodeOrder='$encodeOrder', productId=$productId, productType='$productType')"
        }

    }
}
