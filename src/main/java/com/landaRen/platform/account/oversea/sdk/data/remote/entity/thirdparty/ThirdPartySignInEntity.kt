/*
 * Holds the Gson-parsed result of a third-party sign-in: token, user info, extra user info, an
 * action type and three action tickets. Each need* check looks at a single ticket, so callers can
 * branch into reactivation, email binding or third-party binding from this one response.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

/**
 * Each check is true only when its ticket is present and non-empty, and a null or empty ticket
 * gives false. The three checks are independent, so several can be true at once.
 */
data class ThirdPartySignInEntity(
    /**
     * 用户token信息
     */
    @SerializedName("token")
    val tokenEntity: TokenEntity?,

    /**
     * 用户基本信息
     */
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,

    /**
     * 用户额外信息
     */
    @SerializedName("ext_user_info")
    val extUserInfo: ExtUserInfoEntity?,

    /**
     * action-ticket类型
     */
    @SerializedName("action_type")
    val actionType: String?,

    /**
     * 账号重新激活凭证
     */
    @SerializedName("reactivate_action_ticket")
    val reactivateActionTicket: String?,

    /**
     * 绑定邮箱凭证
     */
    @SerializedName("bind_email_action_ticket")
    val bindEmailActionTicket: String?,

    /**
     * 绑定第三方平台凭证
     */
    @SerializedName("bind_thirdparty_action_ticket")
    val bindThirdPartyActionTicket: String?,
) {
    /**
     * 需要进行重新激活流程
     */
    fun needReactive(): Boolean = !reactivateActionTicket.isNullOrEmpty()

    /**
     * 需要进行绑定邮箱流程
     */
    fun needBindEmail(): Boolean = !bindEmailActionTicket.isNullOrEmpty()

    /**
     * 需要进行绑定第三方平台流程
     */
    fun needBindThirdParty(): Boolean = !bindThirdPartyActionTicket.isNullOrEmpty()
}
