/*
 * Wraps a single type string, read from the JSON key type, whose getter, setter and toString defer
 * to m__m at indices 0, 1 and 2 when that index is redirected.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * The only parameter has a default, so Kotlin also emits a no-arg constructor, and type starts
 * null when the class is built that way.
 */
class Bp(
    type: String? = null,
) {

    companion object {
        // 热修复运行时按名称查找并注入该字段
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @SerializedName("type")
    var type: String? = type
        get() {
            return if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String?
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, value)
            } else {
                field = value
            }
        }

    override fun toString(): String {
        return if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
        } else {
            "Bp(type=$type)"
        }
    }
}
