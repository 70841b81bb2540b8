/*
 * Holds the startup configuration that Gson fills from a JSON response, and turns it into login
 * decisions for the running game version. The annotated properties map JSON keys to values. The
 * derived getters, such as isSuccess and the scene checks, read those properties through their
 * getters and not the backing fields. The support methods combine them with
 * SDKInfo.callerInfo.gameVersion and string resources. Every getter, setter and method first
 * checks the shared companion field m__m: if it is set and isRedirect returns true for that
 * member's fixed index, invocationDispatch supplies the result and the body is skipped. Indices 0
 * to 37 are each used by exactly one member.
 */
package com.dalvivex.sdk.platform.entity

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.ResUtils

/**
 * <p>入口初始化信息
 */
class InitConfig {

    /**
     * A value of 0 means no configuration was received, and isSuccess tests exactly that.
     */
    val id: Int = 0
        get() {
            // The cast expects invocationDispatch to return a boxed Int, so any other type throws
            // ClassCastException here; every redirect below casts the same way to its own type.
            m__m?.let { if (it.isRedirect(0)) return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int }
            return field
        }

    @SerializedName("game_key")
    @Expose
    val gameKey: String = ""
        get() {
            m__m?.let { if (it.isRedirect(1)) return it.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String }
            return field
        }

    val client: String = ""
        get() {
            m__m?.let { if (it.isRedirect(2)) return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String }
            return field
        }

    /**
     * The I_IDENTITY default makes needIdentity return true until a parsed value replaces it.
     */
    val identity: String = "I_IDENTITY"
        get() {
            m__m?.let { if (it.isRedirect(3)) return it.invocationDispatch(3, this, *ArrayHelper.EMPTY) as String }
            return field
        }

    /**
     * Used by supportGuestLogin only when the game version is not listed in
     * supportVersionForTourist.
     */
    val guest: Boolean = false
        get() {
            m__m?.let { if (it.isRedirect(4)) return it.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Boolean }
            return field
        }

    /**
     * Compared as a plain string by isNormal, isTemple and isUser, and an empty value counts as
     * normal.
     */
    val scene: String = ""
        get() {
            m__m?.let { if (it.isRedirect(5)) return it.invocationDispatch(5, this, *ArrayHelper.EMPTY) as String }
            return field
        }

    @SerializedName("disable_regist")
    @Expose
    val disableRegist: Boolean = false
        get() {
            m__m?.let { if (it.isRedirect(6)) return it.invocationDispatch(6, this, *ArrayHelper.EMPTY) as Boolean }
            return field
        }

    @SerializedName("thirdparty")
    @Expose
    val supportThirdParty: List<String> = mutableListOf()
        get() {
            m__m?.let { if (it.isRedirect(7)) return it.invocationDispatch(7, this, *ArrayHelper.EMPTY) as List<String> }
            return field
        }

    @SerializedName("ignore_versions")
    @Expose
    val supportVersionForTourist: String = ""
        get() {
            m__m?.let { if (it.isRedirect(8)) return it.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String }
            return field
        }

    @SerializedName("thirdparty_ignore")
    @Expose
    var thirdPartyIgnore: Map<String, Any>? = null
        get() {
            m__m?.let { if (it.isRedirect(9)) return it.invocationDispatch(9, this, *ArrayHelper.EMPTY) as Map<String, Any>? }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(10)) {
                    it.invocationDispatch(10, this, value)
                    return
                }
            }
            field = value
        }

    /**
     * Nested settings per login type; within this class it is read only by toString.
     */
    @SerializedName("thirdparty_login_configs")
    var thirdPartyLoginConfig: Map<String, Map<String, Any>>? = null
        get() {
            m__m?.let { if (it.isRedirect(11)) return it.invocationDispatch(11, this, *ArrayHelper.EMPTY) as Map<String, Map<String, Any>>? }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(12)) {
                    it.invocationDispatch(12, this, value)
                    return
                }
            }
            field = value
        }

    @SerializedName("disable_mmt")
    @Expose
    val disableMMt: Boolean = false
        get() {
            m__m?.let { if (it.isRedirect(13)) return it.invocationDispatch(13, this, *ArrayHelper.EMPTY) as Boolean }
            return field
        }

    /**
     * This property, the two blacklist properties and both third-party maps are var, so other code
     * can overwrite parsed values; each setter has its own redirect index.
     */
    @SerializedName("fetch_instance_id")
    @Expose
    var fetchFirebaseInstanceId: Boolean = false
        get() {
            m__m?.let { if (it.isRedirect(14)) return it.invocationDispatch(14, this, *ArrayHelper.EMPTY) as Boolean }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(15)) {
                    it.invocationDispatch(15, this, value)
                    return
                }
            }
            field = value
        }

    @SerializedName("firebase_blacklist_devices_switch")
    @Expose
    var firebaseBlacklistDevicesSwitch: Boolean = false
        get() {
            m__m?.let { if (it.isRedirect(16)) return it.invocationDispatch(16, this, *ArrayHelper.EMPTY) as Boolean }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(17)) {
                    it.invocationDispatch(17, this, value)
                    return
                }
            }
            field = value
        }

    @SerializedName("firebase_blacklist_devices_version")
    @Expose
    var firebaseBlacklistDevicesVersion: Int = 0
        get() {
            m__m?.let { if (it.isRedirect(18)) return it.invocationDispatch(18, this, *ArrayHelper.EMPTY) as Int }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(19)) {
                    it.invocationDispatch(19, this, value)
                    return
                }
            }
            field = value
        }

    @SerializedName("enable_logo_18")
    @Expose
    val enableLogo18: Boolean = false
        get() {
            m__m?.let { if (it.isRedirect(20)) return it.invocationDispatch(20, this, *ArrayHelper.EMPTY) as Boolean }
            return field
        }

    @SerializedName("logo_height")
    @Expose
    val logoHeight: Int = 0
        get() {
            m__m?.let { if (it.isRedirect(21)) return it.invocationDispatch(21, this, *ArrayHelper.EMPTY) as Int }
            return field
        }

    @SerializedName("logo_width")
    @Expose
    val logoWidth: Int = 0
        get() {
            m__m?.let { if (it.isRedirect(22)) return it.invocationDispatch(22, this, *ArrayHelper.EMPTY) as Int }
            return field
        }

    @SerializedName("hoyolab_auth_login")
    @Expose
    val supportHoYoLab: Boolean = false
        get() {
            m__m?.let { if (it.isRedirect(23)) return it.invocationDispatch(23, this, *ArrayHelper.EMPTY) as Boolean }
            return field
        }

    /**
     * Game versions for which HoYoLAB login is hidden
     */
    @SerializedName("hoyolab_auth_login_ignore")
    @Expose
    val hoyolabIgnore: List<String> = mutableListOf()
        get() {
            m__m?.let { if (it.isRedirect(24)) return it.invocationDispatch(24, this, *ArrayHelper.EMPTY) as List<String> }
            return field
        }


    /**
     * 是否支持成年年龄门
     * @see supportAgeGate
     */
    @SerializedName("enable_age_gate")
    @Expose
    val supportAgeGate: Boolean = false
        get() {
            m__m?.let { if (it.isRedirect(25)) return it.invocationDispatch(25, this, *ArrayHelper.EMPTY) as Boolean }
            return field
        }

    /**
     * Game versions for which the age gate is disabled
     */
    @SerializedName("enable_age_gate_ignore")
    @Expose
    val ageGateIgnore: List<String> = mutableListOf()
        get() {
            m__m?.let { if (it.isRedirect(26)) return it.invocationDispatch(26, this, *ArrayHelper.EMPTY) as List<String> }
            return field
        }

    /**
     * Reads id through its getter, so a redirect on index 0 also changes this result.
     */
    val isSuccess: Boolean
        get() {
            m__m?.let { if (it.isRedirect(27)) return it.invocationDispatch(27, this, *ArrayHelper.EMPTY) as Boolean }
            return id != 0
        }

    // empty, S_NORMAL or S_ACCOUNT
    val isNormal: Boolean
        get() {
            m__m?.let { if (it.isRedirect(28)) return it.invocationDispatch(28, this, *ArrayHelper.EMPTY) as Boolean }
            // An empty scene, S_NORMAL or S_ACCOUNT gives true; a scene matches at most one of
            // isNormal, isTemple and isUser, and an unknown value such as S_OTHER matches none.
            return (TextUtils.isEmpty(scene) || "S_NORMAL" == scene) || "S_ACCOUNT" == scene
        }

    // S_TEMPLE
    val isTemple: Boolean
        get() {
            m__m?.let { if (it.isRedirect(29)) return it.invocationDispatch(29, this, *ArrayHelper.EMPTY) as Boolean }
            return "S_TEMPLE" == scene
        }

    // S_USER
    val isUser: Boolean
        get() {
            m__m?.let { if (it.isRedirect(30)) return it.invocationDispatch(30, this, *ArrayHelper.EMPTY) as Boolean }
            return "S_USER" == scene
        }

    /**
     * Apart from being passed to a redirect, mobile does not affect the result; only identity
     * equal to I_IDENTITY gives true, and any other string gives false.
     */
    fun needIdentity(mobile: String?): Boolean {
        m__m?.let { if (it.isRedirect(31)) return it.invocationDispatch(31, this, mobile) as Boolean }
        return when (identity) {
            "I_IDENTITY" -> true
            else -> false
        }
    }


    fun supportOtherLogin(): List<String> {
        m__m?.let { if (it.isRedirect(32)) return it.invocationDispatch(32, this, *ArrayHelper.EMPTY) as List<String> }

        // Twitter is always allowed; Facebook and Google only when their ids are configured
        val allowSignInWayList: MutableList<String> = mutableListOf(
                AccountEntity.getThirdPartyTypeName(6)
        )

        // An empty facebook_app_id resource value keeps the type name for code 5 out of the
        // allow-list.
        if (!TextUtils.isEmpty(
                        ResUtils.getString(
                                ComboApplication.getContext(), "facebook_app_id"
                        )
                )
        ) {
            allowSignInWayList.add(
                    AccountEntity.getThirdPartyTypeName(5)
            )
        }

        // sub-channel 4 never offers Google login
        if (SDKInfo.subChannelId() != 4) {
            // The same rule as above applies to google_login_server_client_id and code 4.
            if (!TextUtils.isEmpty(
                            ResUtils.getString(
                                    ComboApplication.getContext(), "google_login_server_client_id"
                            )
                    )
            ) {
                allowSignInWayList.add(
                        AccountEntity.getThirdPartyTypeName(4)
                )
            }
        }

        // For example, supportThirdParty [a, b, c] with a and c allowed and c ignored for the
        // current version gives [a].
        val list: MutableList<String> = mutableListOf<String>().apply {
            addAll(supportThirdParty.filter { other ->
                allowSignInWayList.contains(other) && supportOtherLoginByVersion(other)
            })
        }.toMutableList()
        // This entry is inserted at index 0, ahead of the filtered names, and does not pass
        // through the allow-list.
        if (supportHoYoLab && supportHoYoLabAuthLoginByVersion()) {
            list.add(0, "hoyolab")
        }
        return list
    }

    fun supportGuestLogin(): Boolean {
        m__m?.let { if (it.isRedirect(33)) return it.invocationDispatch(33, this, *ArrayHelper.EMPTY) as Boolean }
        // A listed version overrides guest: version 2.0 with "1.9,2.0" returns true even when
        // guest is false, and an unlisted version falls back to guest.
        if (!TextUtils.isEmpty(supportVersionForTourist)) {
            val list = supportVersionForTourist.split(",")
            if (list.contains(SDKInfo.callerInfo.gameVersion)) {
                return true
            }
        }
        return guest
    }

    private fun supportOtherLoginByVersion(name: String): Boolean {
        m__m?.let { if (it.isRedirect(34)) return it.invocationDispatch(34, this, name) as Boolean }
        // Returns false only when the map holds a non-empty String for name that lists the current
        // version; for example {"x": "1.0,2.0"} with version 2.0 gives false for x. A missing map,
        // a missing key or a non-String value gives true.
        return thirdPartyIgnore?.let {
            if (it.isNotEmpty() && it.containsKey(name)) {
                val value = it[name]
                if (value is String && !TextUtils.isEmpty(value)) {
                    !value.split(",").contains(SDKInfo.callerInfo.gameVersion)
                } else {
                    true
                }
            } else {
                true
            }
        } ?: true
    }

    private fun supportHoYoLabAuthLoginByVersion(): Boolean {
        m__m?.let { if (it.isRedirect(35)) return it.invocationDispatch(35, this, *ArrayHelper.EMPTY) as Boolean }
        // Exact match on the version, so an empty list keeps the login enabled.
        return !hoyolabIgnore.contains(SDKInfo.callerInfo.gameVersion)
    }

    /**
     * Shares its name with the supportAgeGate property but adds the version exclusion: flag true,
     * ageGateIgnore ["3.1"] and version 3.1 give false.
     */
    fun supportAgeGate(): Boolean {
        m__m?.let { if (it.isRedirect(36)) return it.invocationDispatch(36, this, *ArrayHelper.EMPTY) as Boolean }
        return (supportAgeGate && !ageGateIgnore.contains(SDKInfo.callerInfo.gameVersion))
    }

    override fun toString(): String {
        m__m?.let { if (it.isRedirect(37)) return it.invocationDispatch(37, this, *ArrayHelper.EMPTY) as String }
        // Leaves out several properties, among them thirdPartyIgnore, the blacklist, logo and
        // age-gate fields; each value shown is read through its getter, so redirects apply.
        return "InitConfig(id=$id, gameKey='${gameKey}', thirdPartyLoginConfig='${thirdPartyLoginConfig}', client='${client}', identity='${identity}', guest=$guest, scene='${scene}', disableRegist=$disableRegist, supportThirdParty=$supportThirdParty, supportVersionForTourist='${supportVersionForTourist}', fetchFirebaseInstanceId=$fetchFirebaseInstanceId)"
    }


    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
