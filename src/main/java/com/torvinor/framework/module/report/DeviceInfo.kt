/*
 * Holds one set of device, network, channel and identifier values, which Gson maps to JSON under
 * the snake_case keys set by SerializedName. Every property has the same shape: its getter and
 * setter first read the shared static hook in the companion. If the hook is set and claims that
 * accessor's index, the call goes to invocationDispatch; otherwise it reads or writes the plain
 * backing field. Getters use even indices and each setter uses the next odd one, and the values 0
 * through 45 each appear once across the twenty-three properties.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.SerializedName
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * There are no constructor parameters, so an instance starts with the defaults below and is filled
 * through the setters. Gson's default reflective adapter reads and writes the backing fields
 * directly, not these accessors. So a redirected getter or setter changes what Kotlin callers see,
 * but not what is serialized or parsed.
 */
class DeviceInfo {

    /**
     * The hook lives in the companion, so one value governs every instance at once. Because it is
     * static, Gson's default settings leave it out of the JSON. JvmField exposes it as a plain
     * static field, so it can be assigned from Java without an accessor.
     */
    companion object {
        // Hotfix hook; accessors whose index it redirects are dispatched through it
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Indices do not follow declaration order: this pair is 34 and 35, while ip, declared later,
     * uses 0 and 1. A new property needs a pair not already taken, such as 46 and 47.
     */
    @SerializedName("device_sciX")
    var deviceSciX: Int = 0
        get() {
            // Copying the hook into a local makes the null check and the call use the same
            // reference, even if the static field is reassigned between them. It also allows the
            // smart cast to non-null, which Kotlin refuses on a mutable property.
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(34)) {
                // The dispatch result is cast to Int, so a null or differently typed result throws
                // here instead of falling back to the field.
                runtimeDirector.invocationDispatch(34, this, ArrayHelper.EMPTY) as Int
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            // Worked example: with index 35 not redirected, deviceSciX = 1080 stores 1080. If
            // index 34 is redirected, the getter instead returns whatever dispatch yields, so a
            // read need not match the last write.
            if (runtimeDirector != null && runtimeDirector.isRedirect(35)) {
                runtimeDirector.invocationDispatch(35, this, value)
            } else {
                // This is the only place the value is kept; when index 35 is redirected the field
                // is left as it was, 0 if never set.
                field = value
            }
        }

    /**
     * Pairs with deviceSciX and takes the next two indices, 36 for the getter and 37 for the
     * setter.
     */
    @SerializedName("device_sciY")
    var deviceSciY: Int = 0
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(36)) {
                runtimeDirector.invocationDispatch(36, this, ArrayHelper.EMPTY) as Int
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(37)) {
                runtimeDirector.invocationDispatch(37, this, value)
            } else {
                field = value
            }
        }

    /**
     * Uses 38 and 39, the pair after deviceSciY, while the Long property below jumps back to 30
     * and 31.
     */
    @SerializedName("processor_count")
    var processorCount: Int = 0
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(38)) {
                runtimeDirector.invocationDispatch(38, this, ArrayHelper.EMPTY) as Int
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(39)) {
                runtimeDirector.invocationDispatch(39, this, value)
            } else {
                field = value
            }
        }

    /**
     * The getter casts the dispatch result to Long. A boxed Int coming back from dispatch would
     * fail that cast, because Kotlin does not widen a boxed Integer to Long.
     */
    @SerializedName("ram_capacity")
    var ramCapacity: Long = 0L
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(30)) {
                runtimeDirector.invocationDispatch(30, this, ArrayHelper.EMPTY) as Long
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(31)) {
                runtimeDirector.invocationDispatch(31, this, value)
            } else {
                field = value
            }
        }

    /**
     * Indices 14 and 15 fall between channelId and isp in numbering, though the property is
     * declared here.
     */
    @SerializedName("ram_remaining")
    var ramRemaining: Long = 0L
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
                runtimeDirector.invocationDispatch(14, this, ArrayHelper.EMPTY) as Long
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
                runtimeDirector.invocationDispatch(15, this, value)
            } else {
                field = value
            }
        }


    /**
     * Without SerializedName, Gson takes the JSON key from the field name, so this serializes as
     * ip. The same holds for plat and os.
     */
    var ip: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, value)
            } else {
                field = value
            }
        }

    @SerializedName("third_party_ip")
    var thirdPartyIp: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, value)
            } else {
                field = value
            }
        }

    /**
     * The initializer runs once per instance at construction and writes the backing field
     * directly, without going through the setter. So index 5 is not consulted then, and a later
     * change in what SDKInfo reports does not reach an existing instance.
     */
    var plat: String = SDKInfo.getClientType().toString()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, value)
            } else {
                field = value
            }
        }

    /**
     * Like currentCps below, it starts as an empty string and keeps that value until a setter
     * writes one.
     */
    @SerializedName("register_cps")
    var registerCps: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                runtimeDirector.invocationDispatch(6, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(7, this, value)
            } else {
                field = value
            }
        }

    @SerializedName("current_cps")
    var currentCps: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
                runtimeDirector.invocationDispatch(8, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
                runtimeDirector.invocationDispatch(9, this, value)
            } else {
                field = value
            }
        }

    /**
     * Filled from SDKInfo.subChannelId() at construction, bypassing the setter just as plat does.
     * It stays an Int, so it serializes as a JSON number.
     */
    @SerializedName("channel_subid")
    var channelSubid: Int = SDKInfo.subChannelId()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
                runtimeDirector.invocationDispatch(10, this, ArrayHelper.EMPTY) as Int
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
                runtimeDirector.invocationDispatch(11, this, value)
            } else {
                field = value
            }
        }

    /**
     * toString turns whatever getChannelId returns into text, so channel_id serializes as a JSON
     * string, while channel_subid above is a number.
     */
    @SerializedName("channel_id")
    var channelId: String = SDKInfo.getChannelId().toString()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
                runtimeDirector.invocationDispatch(12, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
                runtimeDirector.invocationDispatch(13, this, value)
            } else {
                field = value
            }
        }

    /**
     * isp and networkType start as the text unknown rather than empty, and carry it into the JSON
     * until a setter replaces it.
     */
    @SerializedName("isp")
    var isp: String = "unknown"
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
                runtimeDirector.invocationDispatch(16, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
                runtimeDirector.invocationDispatch(17, this, value)
            } else {
                field = value
            }
        }

    /**
     * The getter and setter use 18 and 19, the pair right after isp.
     */
    @SerializedName("network_type")
    var networkType: String = "unknown"
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
                runtimeDirector.invocationDispatch(18, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
                runtimeDirector.invocationDispatch(19, this, value)
            } else {
                field = value
            }
        }

    /**
     * No SerializedName, so the key is os. The indices 20 and 21 follow networkType in numbering.
     */
    var os: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
                runtimeDirector.invocationDispatch(20, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
                runtimeDirector.invocationDispatch(21, this, value)
            } else {
                field = value
            }
        }

    /**
     * The indices run 22 to 29 in declaration order through deviceId, bundleId, deviceName and
     * deviceModel.
     */
    @SerializedName("device_id")
    var deviceId: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
                runtimeDirector.invocationDispatch(22, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
                runtimeDirector.invocationDispatch(23, this, value)
            } else {
                field = value
            }
        }

    @SerializedName("bundle_id")
    var bundleId: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {
                runtimeDirector.invocationDispatch(24, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
                runtimeDirector.invocationDispatch(25, this, value)
            } else {
                field = value
            }
        }

    @SerializedName("device_name")
    var deviceName: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(26)) {
                runtimeDirector.invocationDispatch(26, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(27)) {
                runtimeDirector.invocationDispatch(27, this, value)
            } else {
                field = value
            }
        }

    @SerializedName("device_model")
    var deviceModel: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(28)) {
                runtimeDirector.invocationDispatch(28, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(29)) {
                runtimeDirector.invocationDispatch(29, this, value)
            } else {
                field = value
            }
        }

    /**
     * Uses 32 and 33, the only pair between deviceModel and deviceSciX, so it is declared after
     * properties with both lower and higher indices.
     */
    @SerializedName("device_fp")
    var deviceFp: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(32)) {
                runtimeDirector.invocationDispatch(32, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(33)) {
                runtimeDirector.invocationDispatch(33, this, value)
            } else {
                field = value
            }
        }

    /**
     * From here to the end, declaration order matches index order again: 40 and 41, then 42 and
     * 43, then 44 and 45.
     */
    @SerializedName("processor_type")
    var processorType: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(40)) {
                runtimeDirector.invocationDispatch(40, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(41)) {
                runtimeDirector.invocationDispatch(41, this, value)
            } else {
                field = value
            }
        }

    /**
     * A String cast applies to the getter result here too, so dispatch must return a non-null
     * String.
     */
    @SerializedName("oaid")
    var oaid: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(42)) {
                runtimeDirector.invocationDispatch(42, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(43)) {
                runtimeDirector.invocationDispatch(43, this, value)
            } else {
                field = value
            }
        }


    /**
     * 44 and 45 are the highest indices in use; no property shares them.
     */
    @SerializedName("idfa")
    var idfa: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(44)) {
                runtimeDirector.invocationDispatch(44, this, ArrayHelper.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(45)) {
                runtimeDirector.invocationDispatch(45, this, value)
            } else {
                field = value
            }
        }

}
