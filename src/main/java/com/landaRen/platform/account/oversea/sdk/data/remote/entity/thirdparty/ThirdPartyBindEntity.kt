/*
 * Gson-mapped status of a third-party binding: whether it completed, the provider type, the
 * display name and email, and whether that email is already bound.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing key reads as null, not false or empty.
 */
data class ThirdPartyBindEntity(

    /**
     *是否已绑定第三方
     */
    @SerializedName("completed")
    val completed: Boolean?,

    /**
     *第三方登录类型
     */
    @SerializedName("thirdparty_type")
    val thirdPartyType: String?,

    /**
     *第三方用户的展示名
     */
    @SerializedName("nickname")
    val nickName: String?,

    /**
     *第三方登录账号的邮箱
     */
    @SerializedName("thirdparty_email")
    val thirdPartyEmail: String?,

    /**
     *第三方登录账号的邮箱是否被绑定
     */
    @SerializedName("thirdparty_email_bounded")
    val thirdPartyEmailBounded: Boolean?
)
