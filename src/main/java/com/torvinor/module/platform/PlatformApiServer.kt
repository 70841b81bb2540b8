/*
 * Gson models of platform server answers: the login verify model maps snake_case JSON fields and
 * converts itself into the session's UserData.
 */
package com.torvinor.module.platform

import com.google.gson.annotations.SerializedName
import com.torvinor.module.platform.data.UserData

/** Answers of the combo platform server. */
object PlatformApiServer {
    class LoginVerifyEntity {
        @SerializedName("combo_id") var comboId: Long = 0
        @SerializedName("open_id") var openId: String = ""
        @SerializedName("combo_token") var comboToken: String = ""
        /**
         * This field is nullable, so a JSON null arrives as null and is passed to UserData
         * unchanged.
         */
        var heartbeat: Boolean? = false
        var data: String = ""
        @SerializedName("account_type") var accountType: Int = 0

        fun toUserData(): UserData = UserData().also {
            it.comboId = comboId; it.openId = openId; it.token = comboToken
            it.heartBeat = heartbeat; it.data = data; it.accountType = accountType
        }
    }
}
