/*
 * Carries captcha verification data, with Gson mapping the exposed fields to snake_case JSON keys.
 * key lacks @Expose, and isEmpty judges whether the data is usable.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.StringUtils

class MMTEntity {
    var key: String = ""
    @Expose
    @SerializedName("geetest_challenge")
    var geetestChallenge: String = ""
    @Expose
    @SerializedName("geetest_validate")
    var geetestValidate: String = ""
    @Expose
    @SerializedName("geetest_seccode")
    var geetestSeccode: String = ""
    @Expose
    @SerializedName("ali_data")
    var aliData: String = ""

    /**
     * True when key is empty, or when StringUtils reports the three geetest values empty and
     * aliData is empty too.
     */
    fun isEmpty(): Boolean {
        return StringUtils.isEmpty(key) ||
                (StringUtils.isEmpty(geetestChallenge, geetestValidate, geetestSeccode) &&
                        StringUtils.isEmpty(aliData))
    }
}
