/*
 * Wraps the goods_list array of a response as a list of InitAllGoodsEntity, with m__m checked at
 * index 0 for the getter, 1 for the setter and 2 for toString().
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class InitAllGoodsEntityResponse(
    goodsList: List<InitAllGoodsEntity>? = null
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @SerializedName("goods_list")
    var goodsList: List<InitAllGoodsEntity>? = goodsList
        get() {
            if (m__m?.isRedirect(0) == true) {
                // Generic types are erased at runtime, so this cast only checks that the result is
                // a List, not that its elements are InitAllGoodsEntity.
                @Suppress("UNCHECKED_CAST")
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as List<InitAllGoodsEntity>?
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

    override fun toString(): String {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
        }
        // The list's own toString() nests each element's InitAllGoodsEntity(...) text, or prints
        // null when no list was set.
        return "InitAllGoodsEntityResponse(goodsList=$goodsList)"
    }
}
