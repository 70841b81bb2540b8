/*
 * Holds constants for the UI "register" event: action id 101, stage codes 1 to 30 and agreement
 * flags.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

object SignUpUIEvent {
    const val NAME = "register"
    const val ACTION_ID = 101

    /**
     * Stages 1 to 27 go through the email entry, captcha, set-password, ticket dialog and result
     * codes in that order; 28 to 30 add back-click codes for the three pages.
     */
    const val STAGE_ENTRY_EMAIL_OPEN = 1
    const val STAGE_ENTRY_EMAIL_EDIT_CLICK = 2
    const val STAGE_ENTRY_EMAIL_NEXT_CLICK = 3
    const val STAGE_ENTRY_EMAIL_REGISTERED_DIALOG_SHOW = 4
    const val STAGE_ENTRY_EMAIL_REGISTERED_DIALOG_CANCEL_CLICK = 5
    const val STAGE_ENTRY_EMAIL_REGISTERED_DIALOG_CONFIRM_CLICK = 6
    const val STAGE_ENTRY_EMAIL_CLOSE = 7
    const val STAGE_VERIFY_CAPTCHA_OPEN = 8
    const val STAGE_VERIFY_CAPTCHA_EDIT_CLICK = 9
    const val STAGE_VERIFY_CAPTCHA_GET_CODE_CLICK = 10
    const val STAGE_VERIFY_CAPTCHA_AUTO_COMMIT = 11
    const val STAGE_VERIFY_CAPTCHA_BACK_DIALOG_SHOW = 12
    const val STAGE_VERIFY_CAPTCHA_BACK_DIALOG_CANCEL_CLICK = 13
    const val STAGE_VERIFY_CAPTCHA_BACK_DIALOG_CONFIRM_CLICK = 14
    const val STAGE_VERIFY_CAPTCHA_CLOSE = 15
    const val STAGE_SET_PASSWORD_OPEN = 16
    const val STAGE_SET_PASSWORD_PASSWORD_EDIT_CLICK = 17
    const val STAGE_SET_PASSWORD_CONFIRM_EDIT_CLICK = 18
    const val STAGE_SET_PASSWORD_BACK_DIALOG_SHOW = 19
    const val STAGE_SET_PASSWORD_BACK_DIALOG_CANCEL_CLICK = 20
    const val STAGE_SET_PASSWORD_BACK_DIALOG_CONFIRM_CLICK = 21
    const val STAGE_SET_PASSWORD_REGISTER_CLICK = 22
    const val STAGE_SET_PASSWORD_CLOSE = 23
    const val STAGE_TICKET_INVALID_DIALOG_SHOW = 24
    const val STAGE_TICKET_INVALID_DIALOG_CONFIRM_CLICK = 25
    const val STAGE_REGISTER_SUCCESS = 26
    const val STAGE_REGISTER_FAILURE = 27
    const val STAGE_ENTRY_EMAIL_CLOSE_BACK_CLICK = 28
    const val STAGE_VERIFY_CAPTCHA_CLOSE_BACK_CLICK = 29
    const val STAGE_SET_PASSWORD_CLOSE_BACK_CLICK = 30
    /**
     * "0" marks the agreement as checked and "1" as unchecked, matching the sign-in UI objects.
     */
    const val PORTE_OS_AGREEMENT_CHECKED = "0"
    const val PORTE_OS_AGREEMENT_UNCHECKED = "1"


}
