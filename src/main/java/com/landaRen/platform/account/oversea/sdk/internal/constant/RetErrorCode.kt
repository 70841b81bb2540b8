package com.landaren.platform.account.oversea.sdk.internal.constant

/**
 * Response ret codes from the server, where 0 means success and negative values are errors; the
 * client codes sit in a separate -20000 range.
 */
object RetErrorCode {
    /*
     * 请求成功
     */
    const val RET_SUCCESS = 0

    /*
     * sdk_ltoken过期
     */
    const val RET_TOKEN_INVALID = -100

    /**
     * 验证码错误
     */
    const val RET_INVALID_VERIFY = -3003

    // Status Code: -3101
    // 需要人机验证
    const val RET_NEED_CAPTCHA = -3101

    // Status Code: -3102
    // 请求aigis失败
    // 登录频繁、登陆失败
    const val RET_AIGIS_FAILED = -3102

    // Status Code: -3104
    // 登录被拦截
    const val RET_LOGIN_REJECTED = -3104

    // Status Code: -3105
    // 登录处罚冷静期
    const val RET_PROTECTIVE_BAN = -3105

    // Status Code: -3201
    // gs账号被封禁
    const val RET_ACCOUNT_BANNED = -3201

    // Status Code: -3203
    // 通行证不存在
    const val RET_ACCOUNT_NOT_EXIST = -3203

    /**
     * 邮箱已经注册
     * @see RET_PASSWORD_NOT_SET
     */
    const val RET_EMAIL_REGISTERED = -3204

    /**
     * 密码未设置
     * similar to [RET_EMAIL_REGISTERED], set |response.data.uid|
     * @see RET_EMAIL_REGISTERED
     */
    const val RET_PASSWORD_NOT_SET = -3233

    // Status Code: -3205
    // 验证码不正确
    const val RET_INVALID_VERIFICATION_CODE = -3205

    // Status Code: -3206
    // 请求频繁, 请稍后再试
    // 已过期 再来一次
    // 此邮箱操作频繁
    const val RET_REQUEST_TOO_FREQUENT = -3206

    /**
     * Sign-in with a wrong account or password.
     */
    const val RET_WRONG_ACCOUNT_PASSWORD = -3208

    // Status Code: -3228
    // 密码太弱
    const val RET_PASSWORD_WEAK = -3228

    // Status Code: -3239
    // 新设备登录需要被风控
    const val RET_RISK_NEED_VERIFY_FOR_NEW_DEVICE = -3239

    // Status Code: -3240
    // 因设备以外原因需要被风控
    const val RET_RISK_NEED_VERIFY_FOR_OTHER_REASON = -3240

    /**
     * Server asks for the real-name check; InternalErrorCode -20107 to -20109 cover the client
     * side of that flow.
     */
    const val RET_VN_REALNAME = -3264

    // account age verify
    const val RET_AGE_GATE_INVALID_VERIFY = -4200
    /**
     * Codes -4200 to -4213 belong to age verification and line up with the x-rpc-age_gate headers.
     */
    const val RET_AGE_GATE_INVALID_PAYLOAD = -4209
    const val RET_MINOR_AGE_BAN = -4210
    const val RET_GENERAL_AGE_BAN = -4211
    const val RET_AGE_VERIFY = -4212
    const val RET_AGE_VERIFY_THIRD_PARTY_REGISTER = -4213
}
