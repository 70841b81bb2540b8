/*
 * Defines the SDK's own negative Int error codes. All of them lie between -20001 and -20802 and no
 * two are equal, so they never overlap RetErrorCode's 0, -100, -3xxx and -4xxx values. The
 * hundreds digit groups them loosely: -200xx general, -201xx sign-in, -202xx sign-up, -203xx
 * sign-in check and token, -204xx reactivation and page close, -205xx third-party token fetch,
 * -206xx interceptor, -207xx risk verify and -208xx third-party bind. Declaration order does not
 * follow value order, so look codes up by value.
 */
package com.landaren.platform.account.oversea.sdk.internal.constant

object InternalErrorCode {

    /**
     * The general codes -20001 to -20009 are consecutive with no gaps.
     */
    const val ERROR_UNKNOWN = -20001

    const val ERROR_NULL_API_SERVICE = -20002

    const val ERROR_INVALID_API_DATA = -20003

    const val ERROR_NET_SOCKET_TIMEOUT_EXCEPTION = -20004

    const val ERROR_NET_HTTP_EXCEPTION = -20005

    const val ERROR_NET_IO_EXCEPTION = -20006

    const val ERROR_NET_UNKNOWN_EXCEPTION = -20007

    const val ERROR_USER_NOT_SIGNED_IN = -20008

    const val ERROR_NULL_ACTIVITY = -20009

    /**
     * The value -20113 belongs to the -201xx sign-in range, even though it is declared among the
     * general codes.
     */
    const val ERROR_AGE_GATE = -20113

    // 退出登录发生error
    const val SIGN_OUT_NET_ERROR = -20101

    // 用户名密码登录发生error
    const val SIGN_IN_BY_PASSWORD_NET_ERROR = -20103

    // 用户名密码登录返回结果非正常
    const val SIGN_IN_RESPONSE_RET_ERROR = -20102

    // 注册时失败
    const val SIGNUP_ERROR_RESPONSE_RET_CODE = -20201

    // 注册时获取ActionTicket时token为空
    const val SIGNUP_ACTION_TICKET_NULL = -20202

    // 创建邮箱验证码发生error
    const val CREATE_EMAIL_CAPTCHA_BY_ACTION_TICKET_NET_ERROR = -20203

    // 验证ActionTicket发生error
    const val VERIFY_ACTION_TICKET_NET_ERROR = -20204

    // 邮箱注册时发生error
    const val REGISTER_BY_EMAIL_NET_ERROR = -20205

    // 注册时通过aigis去创建ActionTicket error
    const val CREATE_ACTION_TICKET_BY_AIGIS_NET_ERROR = -20206

    // 检查登录状态时，如果验证不通过或者验证失败，判断stoken是否有效
    const val SIGN_IN_CHECK_LOGOUT_WHEN_VERIFY_ERROR = -20301

    // 检测登录状态发生error
    const val SIGN_IN_CHECK_NET_ERROR = -20302

    // stoken无效，无法获取相关token
    const val TOKEN_INVALID_S_TOKEN = -20352

    // 获取相关token时，发生error
    const val TOKEN_NET_ERROR = -20351

    // 第三方登录时google token为空
    const val ERROR_FETCH_TOKEN_NULL_GOOGLE_TOKEN = -20501

    // 取消FB登录
    const val ERROR_FETCH_TOKEN_FB_CANCEL = -20502

    // twitter失败
    const val ERROR_FETCH_TOKEN_TWITTER_WEB_FAILED = -20503

    // 登录处罚冷静期
    const val SIGN_IN_PROTECTIVE_BAN = -20110

    /**
     * -20110 to -20113 are the protective-ban, email-bind, account-ban and age-gate codes, and
     * they are declared in three separate places.
     */
    const val SIGN_IN_ACCOUNT_EMAIL_BIND = -20111

    const val SIGN_IN_ACCOUNT_BAN = -20112

    // 账户已注销逻辑错误码
    const val SIGN_IN_ACCOUNT_DELETE = -20104

    // 取消风控校验
    const val SIGN_IN_CANCEL_GEE_VERIFY = -20105

    // 风控被关闭
    const val SIGN_IN_ACCOUNT_RISK_CLOSE = -20106

    /**
     * -20107 and -20108 join -20109 below to form the VN real-name codes.
     */
    const val VN_REAL_NAME_NULL_ACTION_TICKET = -20107

    const val VN_REAL_NAME_NULL_WEB_CONTAINER = -20108

    // 游客实名校验容器关闭
    const val VN_REALNAME_WEB_CONTAINER_CLOSE = -20109

    /**
     * -20401 to -20403 cover reactivation and share the -204xx range with the page-close codes
     * -20451 to -20453.
     */
    const val NO_REACTIVATE_TICKET_ERROR = -20401

    const val SIGN_IN_REACTIVATE_NET_ERROR = -20402

    const val SIGN_IN_REACTIVATE_ACCOUNT_NULL = -20403

    // stoken和mid不匹配
    const val ERROR_INVALID_SM_STATE = -20051

    // 极验验证码无效的aigis
    const val GEETEST_INVALID_AIGIS = -20071

    // 用户主动关闭极验
    const val GEETEST_CANCEL_CLOSE = -20072

    // 极验aigis信息无法encode
    const val GEETEST_ENCODE_EXCEPTION = -20073

    // 极验执行失败
    const val GEETEST_FAILED = -20074

    // 第三方账号需要绑定的错误
    const val THIRD_PARTY_BIND = -20801

    // 第三方账号需要绑定时，如果是弱密码
    // 的引导完成账号绑定
    const val THIRD_PARTY_BIND_WEAK_PASSWORD = -20802

    // 关闭当前页面的关闭码
    // 用户点击返回
    const val CLOSE_BACK_PRESSED = -20453

    // web执行js出错
    const val CLOSE_JS_ERROR = -20452

    // 用户主动关闭当前页面
    const val CLOSE_NORMAL = -20451

    // sign in 完成时拦截器发生错误
    const val ERROR_ON_SIGN_IN_INTERCEPTOR_FAILURE = -20601

    // 用户关闭弹窗
    const val ERROR_RISK_VERIFY_DIALOG_CANCEL = -20702

    // 数据不对
    const val ERROR_RISK_VERIFY_INVALID_DATA = -20701

    // 空的容器
    const val ERROR_RISK_VERIFY_NULL_WEB_CONTAINER = -20703

    // 空的dialog
    const val ERROR_RISK_VERIFY_NULL_DIALOG = -20704
}
