/*
 * Holds constants for the non-UI "register" event: action id 1001, result codes, stages 1 to 6 and
 * one type code.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

object SignUpNonUIEvent {
    const val NAME = "register"
    /**
     * Shares NAME with SignUpUIEvent, which uses 101.
     */
    const val ACTION_ID = 1001

    const val RESULT_SUCCESS = 1
    const val RESULT_FAILURE = 2

    const val STAGE_CALL_SEND_EMAIL = 1
    const val STAGE_CAPTCHA_VERIFY_START = 2
    const val STAGE_CAPTCHA_VERIFY_END = 3
    const val STAGE_CALL_EMAIL_VERIFY = 4
    const val STAGE_CALL_SET_PASSWORD = 5
    const val STAGE_SIGN_UP_END = 6

    const val TYPE_EMAIL = 1
}
