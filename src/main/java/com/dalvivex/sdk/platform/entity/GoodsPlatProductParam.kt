/*
 * Carries the query fields for a product lookup, mapped to snake_case keys for Gson. All five
 * properties are read-only vals with getters only, and each getter checks the static hook at slots
 * 0 through 4 in declaration order. There are no setter slots and no toString override, so
 * printing an instance gives the default Object text.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @Description 商品查询参数
 */
class GoodsPlatProductParam(
    currency: String? = null,
    authKey: String? = null,
    authVersion: String? = null,
    goodsIdList: List<String>? = null,
    goodsTypeList: List<String>?= null
) {
    /**
     * This director is separate from the hooks of the other entity classes, and slots here start
     * again at 0.
     */
    companion object {
        // Hotfix hook, looked up by name at runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * When written by a Gson instance with default settings, null fields are left out of the JSON,
     * so unset parameters do not appear at all.
     */
    @SerializedName("currency")
    val currency: String? = currency
        get() {
            val m__m = GoodsPlatProductParam.m__m
            if (m__m != null && m__m.isRedirect(0)) {
                return m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }

    /**
     * Stored as given and returned through getter slot 1. Nothing in this class checks or
     * transforms it.
     */
    @SerializedName("auth_key")
    val authKey: String? = authKey
        get() {
            val m__m = GoodsPlatProductParam.m__m
            if (m__m != null && m__m.isRedirect(1)) {
                return m__m.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }

    @SerializedName("auth_version")
    val authVersion: String? = authVersion
        get() {
            val m__m = GoodsPlatProductParam.m__m
            if (m__m != null && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }

    /**
     * Both lists are kept by reference, not copied. A caller that later mutates a MutableList it
     * passed in changes what this object reports.
     */
    @SerializedName("goods_id_list")
    val goodsIdList: List<String>? = goodsIdList
        get() {
            val m__m = GoodsPlatProductParam.m__m
            if (m__m != null && m__m.isRedirect(3)) {
                return m__m.invocationDispatch(3, this, *ArrayHelper.EMPTY) as List<String>?
            }
            return field
        }

    @SerializedName("goods_type_list")
    val goodsTypeList: List<String>? = goodsTypeList
        get() {
            val m__m = GoodsPlatProductParam.m__m
            if (m__m != null && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(4, this, *ArrayHelper.EMPTY) as List<String>?
            }
            return field
        }
}
