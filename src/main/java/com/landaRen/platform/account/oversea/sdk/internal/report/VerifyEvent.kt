/*
 * Constants for verification-code report events: the event name, the action id, four stage codes
 * from open to success, and three risk-verify type strings.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

/**
 * 验证码相关事件描述
 */
internal object VerifyEvent {

    const val NAME = "verify"

    const val ACTION_ID = 1004

    // 验证码相关
    const val STAGE_OPEN = 1 // 触发验证码
    const val STAGE_CLOSE = 2 // 关闭验证码
    const val STAGE_FAILURE = 3 // 验证码验证失败
    const val STAGE_SUCCESS = 4 // 验证码验证成功

    // 风控验证码类型
    const val EVENT_RISK_VERIFY_TYPE_GEETEST = "geetest"
    const val EVENT_RISK_VERIFY_TYPE_SECURITY_VERIFY = "security_verify"
    const val EVENT_RISK_VERIFY_TYPE_HCAPTCHA = "hcaptcha"
}
