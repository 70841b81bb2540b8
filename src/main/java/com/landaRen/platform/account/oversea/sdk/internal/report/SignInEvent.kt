/*
 * Holds constants for the "login" event: action id 1002, result codes, stage codes 1 to 10 and one
 * type code.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

object SignInEvent {
    const val NAME = "login"
    /**
     * Shares NAME with SignInUIEvent; only this id, 1002 against 102, separates them.
     */
    const val ACTION_ID = 1002

    const val RESULT_SUCCESS = 1
    const val RESULT_FAILURE = 2

    const val STAGE_API_CALL = 1
    const val STAGE_CAPTCHA_START = 2
    const val STAGE_CAPTCHA_END = 3
    const val STAGE_RISK_VERIFY_START = 4
    const val STAGE_RISK_VERIFY_END = 5
    const val STAGE_VN_REALNAME_START = 6
    const val STAGE_VN_REALNAME_END = 7
    const val STAGE_SIGN_IN_END = 8
    const val STAGE_BIND_EMAIL_OPEN = 9
    const val STAGE_BIND_EMAIL_CLOSE = 10

    const val TYPE_ACCOUNT_PWD = 1


}
