/*
 * Holds a minimum API string and a device list, which Gson fills from the keys "min_api" and
 * "device". The toString, hashCode and equals methods are written out by hand. Each one first
 * reads the shared static m__m. If m__m is set and isRedirect accepts that method's index, the
 * method returns the result of invocationDispatch instead of running its own body.
 */
package com.landaren.combo.ad

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @Description 设备黑名单
 */
data class AnalyticsBlacklist(

    @SerializedName("min_api")
    var minApi: String? = null,

    @SerializedName("device")
    var device: List<AnalyticsBlacklistDevice>? = null

) {

    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, *ArrayHelper.EMPTY) as String;
        }
        return "AnalyticsBlacklist(minApi=$minApi, device=$device)"
    }

    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(8, this, *ArrayHelper.EMPTY) as Int
        }

        var result = minApi?.hashCode() ?: 0
        // A null field counts as 0, so with both fields null the result is 31 * 0 + 0 = 0.
        result = 31 * result + (device?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is AnalyticsBlacklist) return false

        if (minApi != other.minApi) return false
        // List equality compares the elements in order, using AnalyticsBlacklistDevice.equals for
        // each pair.
        if (device != other.device) return false

        return true
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
