/*
 * Pairs a goods id with its no-discount counterpart, taken from the JSON keys goods_id and
 * no_discount_goods_id or passed to the constructor; each getter, setter and toString() checks
 * m__m first, at indices 0 to 4 in declaration order.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Both parameters default to null, so Kotlin also generates a no-argument constructor, and an
 * object built that way holds nulls until its fields are set.
 */
class InitAllGoodsEntity(
    goodsId: String? = null,
    noDiscountGoodsId: String? = null
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @SerializedName("goods_id")
    var goodsId: String? = goodsId
        get() {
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

    @SerializedName("no_discount_goods_id")
    var noDiscountGoodsId: String? = noDiscountGoodsId
        get() {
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

    override fun toString(): String {
        if (m__m?.isRedirect(4) == true) {
            return m__m?.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
        }
        return "InitAllGoodsEntity(goodsId=$goodsId, noDiscountGoodsId=$noDiscountGoodsId)"
    }
}
