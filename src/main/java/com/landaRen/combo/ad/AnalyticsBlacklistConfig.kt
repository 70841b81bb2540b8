/*
 * Top-level configuration that Gson fills from "device_blacklist", "device_blacklist_version" and
 * "device_blacklist_switch", with an AnalyticsBlacklist nested inside. Its toString, hashCode and
 * equals first check the static m__m and pass the call to invocationDispatch under index 10, 11 or
 * 12 when isRedirect allows. Otherwise they work over all three fields and defer to the nested
 * AnalyticsBlacklist for the blacklist field.
 */
package com.landaren.combo.ad

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @Description 设备黑名单配置
 */
data class AnalyticsBlacklistConfig(

    @SerializedName("device_blacklist")
    var blacklist: AnalyticsBlacklist?,

    @SerializedName("device_blacklist_version")
    var version: String? = null,

    @SerializedName("device_blacklist_switch")
    var enable: Boolean = false

) {

    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            // The cast throws ClassCastException if the dispatched result is not a String.
            return director.invocationDispatch(10, this, *ArrayHelper.EMPTY) as String
        }
        return "AnalyticsBlacklistConfig(blacklist=$blacklist, version=$version, enable=$enable)"
    }

    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect(11)) {
            return director.invocationDispatch(11, this, *ArrayHelper.EMPTY) as Int
        }
        var result = blacklist?.hashCode() ?: 0
        result = 31 * result + (version?.hashCode() ?: 0)
        // With blacklist and version null and enable true, the steps give 0, then 31 * 0 + 0 = 0,
        // then 31 * 0 + 1 = 1.
        result = 31 * result + (if (enable) 1 else 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(12)) {
            return director.invocationDispatch(12, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is AnalyticsBlacklistConfig) return false

        if (blacklist != other.blacklist) return false
        if (version != other.version) return false
        if (enable != other.enable) return false

        return true
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
