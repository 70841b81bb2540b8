/*
 * Holds an age-check ticket that Gson fills from JSON keys such as ticket_id, birthday and
 * parent_email. Every getter, setter and toString first asks the shared static m__m whether its
 * own index is redirected. If it is, the call goes to invocationDispatch with this and any new
 * value; otherwise the Kotlin backing field is read or written. Indices run 0 to 17 in
 * getter/setter pairs, with 18 for toString, so each number belongs to exactly one accessor in
 * this class. While m__m is null every check is false, and the class acts as a plain data holder.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 年龄验证数据类
 */
class AgeTicketEntity{

    /**
     * Because m__m is static, setting or clearing it changes the behaviour of every
     * AgeTicketEntity instance at once.
     */
    companion object {
        // 热修复运行时按名称查找并注入该字段
        @JvmField
        var m__m: RuntimeDirector?= null
    }

    /**
     * Gson writes this field by reflection without calling the setter, so a redirected setter
     * never sees deserialized values. A key missing from the JSON leaves the "" initializer in
     * place.
     */
    @Expose
    @SerializedName("ticket_id")
    var ticketId: String?= ""
        get() {
            // Comparing with == true makes a null m__m count as not redirected. The cast needs the
            // dispatch to return a String or null.
            return if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String?
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                // On the redirected path the backing field is not written here; storing the value
                // is left to the dispatched code.
                m__m?.invocationDispatch(1, this, value)
            } else {
                field = value
            }
        }

    @Expose
    @SerializedName("country")
    var country: String?= ""
        get() {
            return if (m__m?.isRedirect(2) == true) {
                m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String?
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

    @Expose
    @SerializedName("status")
    var status: Int?= 0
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

    @Expose
    @SerializedName("birthday")
    var birthday: String?= ""
        get() {
            return if (m__m?.isRedirect(6) == true) {
                m__m?.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String?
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

    @Expose
    @SerializedName("parent_email")
    var parentEmail: String?= ""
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

    @Expose
    @SerializedName("type")
    var type: String?= ""
        get() {
            return if (m__m?.isRedirect(10) == true) {
                m__m?.invocationDispatch(10, this, *ArrayHelper.EMPTY) as String?
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect(11) == true) {
                m__m?.invocationDispatch(11, this, value)
            } else {
                field = value
            }
        }

    @Expose
    @SerializedName("cooldown")
    var coolDown: Int?= 0
        get() {
            return if (m__m?.isRedirect(12) == true) {
                m__m?.invocationDispatch(12, this, *ArrayHelper.EMPTY) as Int?
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect(13) == true) {
                m__m?.invocationDispatch(13, this, value)
            } else {
                field = value
            }
        }

    @Expose
    @SerializedName("expire_time")
    var expireTime: Long?= 0
        get() {
            return if (m__m?.isRedirect(14) == true) {
                m__m?.invocationDispatch(14, this, *ArrayHelper.EMPTY) as Long?
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect(15) == true) {
                m__m?.invocationDispatch(15, this, value)
            } else {
                field = value
            }
        }

    /**
     * 家长账号邮箱是否不可编辑, true只读
     */
    @Expose
    @SerializedName("parent_email_uneditable")
    var parentEmailUneditable: Boolean ?= false
        get() {
            return if (m__m?.isRedirect(16) == true) {
                m__m?.invocationDispatch(16, this, *ArrayHelper.EMPTY) as Boolean?
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect(17) == true) {
                m__m?.invocationDispatch(17, this, value)
            } else {
                field = value
            }
        }

    /**
     * The dispatched result is cast with as String, so it must not be null. The plain branch reads
     * each property through its getter, so redirected getters also change this text.
     */
    override fun toString(): String {
        return if (m__m?.isRedirect(18) == true) {
            m__m?.invocationDispatch(18, this, *ArrayHelper.EMPTY) as String
        } else {
            "AgeTicketEntity(ticketId=$ticketId, country=$country, status=$status, birthday=$birthday, parentEmail=$parentEmail), type=$type, coolDown=$coolDown, expireTime=$expireTime, parentEmailUneditable=$parentEmailUneditable)"
        }
    }
}
