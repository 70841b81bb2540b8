/*
 * Gson-mapped set of login and entry feature switches, each field bound to a snake_case JSON key.
 */
package com.landaren.platform.account.oversea.sdk.featureswitch.data.entity

import com.google.gson.annotations.SerializedName

/**
 * enableUiV2 is the only nullable switch and defaults to null, so callers must handle its absence,
 * while twitterLoginV2 and the rest are declared non-null.
 */
data class SwitchStatusMap(
    //  Google登录
    @SerializedName("google_login")
    val googleLogin: SwitchInfo,
    //  Twitter登录
    @SerializedName("twitter_login")
    val twitterLogin: SwitchInfo,
    //  fb登录
    @SerializedName("facebook_login")
    val facebookLogin: SwitchInfo,
    //  第三方登录绑定游戏账号完善邮箱
    @SerializedName("third_party_bind_email")
    val thirdPartyBindEmail: SwitchInfo,
    //  密码重置入口
    @SerializedName("password_reset_entry")
    val passwordResetEntry: SwitchInfo,
    //  注册帮助入口
    @SerializedName("common_question_entry")
    val commonQuestionEntry: SwitchInfo,
    //  账号注册tab
    @SerializedName("account_register_tab")
    val accountRegisterTab: SwitchInfo,

    // UI 2.0
    @SerializedName("ui_v2")
    val enableUiV2: SwitchInfo? = null,

    // twitter_login_v2
    @SerializedName("twitter_login_v2")
    val twitterLoginV2: SwitchInfo,

    )
