/*
 * Describes one listed device as two strings, "firm" and "models", as Gson reads them.
 * AnalyticsBlacklist keeps a list of these, so its equals and hashCode rely on the ones here. Each
 * override first asks this class's own m__m about index 7, 8 or 9. These numbers repeat those in
 * AnalyticsBlacklist but go through a separate static field.
 */
package com.landaren.combo.ad

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @Description 黑名单中的设备
 */
data class AnalyticsBlacklistDevice(

    @SerializedName("firm")
    var firm: String? = null,

    @SerializedName("models")
    var models: String? = null

) {

    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, *ArrayHelper.EMPTY) as String
        }
        return "AnalyticsBlacklistDevice(firm=$firm, models=$models)"
    }

    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(8, this, *ArrayHelper.EMPTY) as Int
        }
        var result = firm?.hashCode() ?: 0
        // For firm "a" (hash 97) and null models, the result is 31 * 97 + 0 = 3007.
        result = 31 * result + (models?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, other) as Boolean
        }
        if (this === other) return true
        // This also rejects null, since null is not an instance of any type.
        if (other !is AnalyticsBlacklistDevice) return false

        if (firm != other.firm) return false
        if (models != other.models) return false

        return true
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
