/*
 * Wraps the goods_list array of a response as a list of GoodsPlatProductEntity, using the same
 * redirect pattern as the entity itself: getter slot 0, setter slot 1 and toString slot 2.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @Description 商品列表信息
 */
class GoodsPlatProductEntityResponse(
    goodsList: List<GoodsPlatProductEntity>? = null,
) {
    /**
     * This director is separate from the one in GoodsPlatProductEntity, and each class numbers its
     * own slots from 0.
     */
    companion object {
        // Hotfix hook, looked up by name at runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * A payload without goods_list leaves null, while an empty JSON array gives an empty list, so
     * callers see two different results.
     */
    @SerializedName("goods_list")
    var goodsList: List<GoodsPlatProductEntity>? = goodsList
        get() {
            val m__m = GoodsPlatProductEntityResponse.m__m
            if (m__m != null && m__m.isRedirect(0)) {
                return m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as List<GoodsPlatProductEntity>?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntityResponse.m__m
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, value)
            } else {
                field = value
            }
        }

    override fun toString(): String {
        val m__m = GoodsPlatProductEntityResponse.m__m
        return if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
        } else "GoodsPlatProductEntityResponse(goodsList=" + this.goodsList + ")"
    }
}
