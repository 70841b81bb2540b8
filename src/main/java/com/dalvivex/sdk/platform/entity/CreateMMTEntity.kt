/*
 * Wraps the mmt_data object of a response and derives two results from it. isGee tells whether a
 * gt value is present. toGeeJson copies success, challenge, mmt_key and gt into a new JSONObject
 * and sets new_captcha to true. The outer class and the nested MMTData each have their own m__m,
 * so redirects on one do not affect the other. MMTData exposes only getters, so its values come
 * from deserialization.
 */
package com.dalvivex.sdk.platform.entity

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject

class CreateMMTEntity {

    companion object {
        // 热修复运行时按名称查找并注入该字段
        @JvmField
        var m__m: RuntimeDirector?= null
    }


    @Expose
    @SerializedName("mmt_data")
    var mmtData: MMTData ?= null
        get() {
            return if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as MMTData?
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

    /**
     * TextUtils.isEmpty is true for null or a zero-length string. A missing mmtData, a null gt and
     * gt = "" therefore all give false, while gt = "abc" gives true.
     */
    fun isGee(): Boolean {
        return if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Boolean
        } else {
            !TextUtils.isEmpty(mmtData?.gt)
        }
    }

    @Throws(JSONException::class)
    fun toGeeJson(): JSONObject {
        return if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, *ArrayHelper.EMPTY) as JSONObject
        } else {
            // JSONObject.put with a null value removes the key. If mmtData is null, the result is
            // only {"new_captcha":true}.
            return JSONObject().apply {
                // success is a non-null Int on MMTData, so whenever mmtData exists this key is
                // written, as 0 if the JSON lacked it.
                put("success", mmtData?.success)
                put("challenge", mmtData?.challenge)
                put("mmt_key", mmtData?.mmtKey)
                put("gt", mmtData?.gt)
                // new_captcha is the literal true, not the newCaptcha string held in MMTData.
                put("new_captcha", true)
            }
        }
    }


    class MMTData {

        companion object {
            // 热修复运行时按名称查找并注入该字段
            @JvmField
            var m__m: RuntimeDirector?= null
        }

        var success: Int = 0
            get() {
                // The indices here do not follow declaration order: success uses 2, while gt and
                // challenge use 0 and 1.
                return if (m__m?.isRedirect(2) == true) {
                    m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
                } else {
                    field
                }
            }
            private set

        val gt: String? = ""
            get() {
                return if (m__m?.isRedirect(0) == true) {
                    m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String?
                } else {
                    field
                }
            }

        val challenge: String? = ""
            get() {
                return if (m__m?.isRedirect(1) == true) {
                    m__m?.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String?
                } else {
                    field
                }
            }

        @Expose
        @SerializedName("new_captcha")
        val newCaptcha: String? = ""
            get() {
                return if (m__m?.isRedirect(3) == true) {
                    m__m?.invocationDispatch(3, this, *ArrayHelper.EMPTY) as String?
                } else {
                    field
                }
            }

        @Expose
        @SerializedName("mmt_key")
        val mmtKey: String? = ""
            get() {
                return if (m__m?.isRedirect(4) == true) {
                    m__m?.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String?
                } else {
                    field
                }
            }

        @Expose
        @SerializedName("ali_appkey")
        val aliAppkey: String? = ""
            get() {
                return if (m__m?.isRedirect(5) == true) {
                    m__m?.invocationDispatch(5, this, *ArrayHelper.EMPTY) as String?
                } else {
                    field
                }
            }

        @Expose
        @SerializedName("ali_scene")
        val aliScene: String? = ""
            get() {
                return if (m__m?.isRedirect(6) == true) {
                    m__m?.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String?
                } else {
                    field
                }
            }
    }
}
