/*
 * Holds counters for a consumable item, mapped from the JSON keys count, reset_mode, cycle_count,
 * purchased_count and reset_until. Each property's getter and setter, and toString, consult m__m
 * with indices 0 to 10 in declaration order. They fall back to the backing field when the index is
 * not redirected. Values come either from the constructor or from Gson, which writes the fields
 * directly.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * All five parameters default to null, so Kotlin also generates a no-arg constructor. Gson can use
 * it, and any key absent from the JSON then stays null.
 */
class Consumable(
    count: Int? = null,
    resetMode: Int? = null,
    cycleCount: Int? = null,
    purchasedCount: Int? = null,
    resetUntil: String? = null,
) {

    companion object {
        // 热修复运行时按名称查找并注入该字段
        @JvmField
        var m__m: RuntimeDirector?= null
    }

    /**
     * The constructor argument seeds the backing field directly, without going through the setter,
     * so no redirect is checked at construction.
     */
    @SerializedName("count") var count: Int? = count
        get() {
            return if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int?
            } else {
                field
            }
        }
        set(value) {
            // When redirected, the value is handed to invocationDispatch, and the backing field
            // keeps its old value unless the dispatched code changes it.
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, value)
            } else {
                field = value
            }
        }

    @SerializedName("reset_mode") var resetMode: Int? = resetMode
        get() {
            return if (m__m?.isRedirect(2) == true) {
                m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int?
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, value)
            } else {
                field = value
            }
        }

    @SerializedName("cycle_count") var cycleCount: Int? = cycleCount
        get() {
            return if (m__m?.isRedirect(4) == true) {
                m__m?.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Int?
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect(5) == true) {
                m__m?.invocationDispatch(5, this, value)
            } else {
                field = value
            }
        }

    @SerializedName("purchased_count") var purchasedCount: Int? = purchasedCount
        get() {
            return if (m__m?.isRedirect(6) == true) {
                m__m?.invocationDispatch(6, this, *ArrayHelper.EMPTY) as Int?
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect(7) == true) {
                m__m?.invocationDispatch(7, this, value)
            } else {
                field = value
            }
        }

    @SerializedName("reset_until") var resetUntil: String? = resetUntil
        get() {
            return if (m__m?.isRedirect(8) == true) {
                m__m?.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String?
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect(9) == true) {
                m__m?.invocationDispatch(9, this, value)
            } else {
                field = value
            }
        }

    /**
     * The cast to String means the dispatched toString must not return null.
     */
    override fun toString(): String {
        return if (m__m?.isRedirect(10) == true) {
            m__m?.invocationDispatch(10, this, *ArrayHelper.EMPTY) as String
        } else {
            "Consumable(count=$count, resetMode=$resetMode, cycleCount=$cycleCount, purchasedCount=$purchasedCount, resetUntil=$resetUntil)"
        }
    }
}
