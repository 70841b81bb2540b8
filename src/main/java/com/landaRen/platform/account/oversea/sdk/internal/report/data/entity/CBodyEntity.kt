package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

import com.google.gson.annotations.SerializedName

/**
 * C检监控事件格式
 */
data class CBodyEntity(
    // 项目application_id
    @SerializedName("passport_app_id")
    val appId: String = "",

    // 声明周期id
    @SerializedName("lifecycle_id")
    val lifecycleId: String? = null,

    // sdk登录流程特定阶段id
    @SerializedName("stage")
    val stage: Int = -1,

    // 结果
    @SerializedName("result")
    val result: Int? = null,

    // 交互窗口
    @SerializedName("type")
    val type: Int? = null,

    // 扩展信息
    @SerializedName("extendedInfo")
    val extendedInfo: Map<String, Any>? = null,

    /**
     * 验证码类型，包含geetest和security_verify
     */
    @SerializedName("captcha_type")
    val captchaType: String? = null,

    /**
     * 验证码版本
     */
    @SerializedName("captcha_version")
    val captchaVer: String? = null,

    /**
     * 失败协议错误码
     */
    @SerializedName("error_code")
    val errorCode: Int? = null,

    /**
     * 验证码对应的服务器返回的风控校验类型 geetest | hcaptcha | security_verify
     */
    @SerializedName("risk_verify_type")
    val riskVerifyType: String? = null,

    // 点击时的各协议id集合
    @SerializedName("business_agreement_id")
    val bizAgreementIdList: List<String>? = null,

    // porteOS内部使用的协议id
    @SerializedName("porte_agreement")
    val torvoVexAgreement: String? = null,

    // 授权游戏
    @SerializedName("auth_game")
    val authGame: String? = null,

    // 验证年龄的ticket id
    @SerializedName("ticket_id")
    val ageTicketId: String? = null,
)
