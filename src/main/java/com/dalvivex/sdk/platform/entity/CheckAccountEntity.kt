/*
 * Carries the result of an account check, the exist and mmt_requred flags, whose getters defer to
 * m__m at indices 0 and 1 when redirected.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 账号检查实体
 */
class CheckAccountEntity{

    companion object {
        // 热修复运行时按名称查找并注入该字段
        @JvmField
        var m__m: RuntimeDirector?= null
    }

    /**
     * exist has no Gson annotations, so Gson matches it by the field name exist. Its private
     * setter means code outside the class can change it only by reflection, such as Gson's.
     */
    var exist = false
        get() {
            return if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Boolean
            } else {
                field
            }
        }
        private set

    @Expose
    @SerializedName("mmt_requred") var mmtRequred: Boolean = false
        get() {
            return if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, *ArrayHelper.EMPTY) as Boolean
            } else {
                field
            }
        }
        private set
}
