/*
 * Holds login-tracking state in a singleton and adds country and language values to the shared
 * tracking parameters. It also maps a login type and auto-login flag to a tracker type code. Every
 * accessor and method first reads m__m. When m__m is set and reports a redirect for that member's
 * index, the call goes to it and the local body is skipped. Otherwise the fields behave as plain
 * mutable properties.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.tracer.CommonParamsProvider
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object LoginTrackerHelper {

    // Hotfix patch hook
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Starts as null. The getter uses redirect index 4 and the setter uses index 5, so a redirect
     * can intercept reads and writes separately.
     */
    var ageTicketId : String? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(5)) {
                director.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    // 重新激活页面的登录类型
    var reactivateLoginType : Int = -1
        get() {
            // The backing value is -1 until a caller assigns one, so -1 means no reactivate login
            // type has been recorded.
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    // 重新激活页面的登录方式
    var reactivateLoginMethod : Int = 0
        get() {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    fun addCountryCommonParam(country : String?) {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, country)
            return
        }
        // A null country returns before touching the map, so any earlier "country" entry stays in
        // place.
        if (country == null)
            return
        // put replaces any existing "country" value, so the last non-null call wins.
        CommonParamsProvider.getTrackCommonParams().put(
            "country" ,
            country
        )
    }

    fun addLanguageCommonParam(language : String?) {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, language)
            return
        }
        // Same as the country case: a null language leaves any earlier "lang" entry unchanged.
        if (language == null)
            return
        CommonParamsProvider.getTrackCommonParams().put(
            "lang" ,
            language
        )
    }

    fun getTrackerType(type: Int, autoLogin: Boolean): Int {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(6, this, type, autoLogin) as Int
        }
        // Only types 4, 5 and 6 depend on autoLogin. For example, type 5 gives 10 when autoLogin
        // is true and 3 when it is false. Any other type, including an unknown one, gives 1
        // whatever autoLogin is.
        when (type) {
            4 -> return if (autoLogin) 13 else 6
            5 -> return if (autoLogin) 10 else 3
            6 -> return if (autoLogin) 11 else 4
            else -> return 1
        }
    }
}
