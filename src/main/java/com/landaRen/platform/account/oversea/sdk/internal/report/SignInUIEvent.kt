/*
 * Holds constants for the UI side of the "login" event: action id 102, stage codes and agreement
 * flags.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

object SignInUIEvent {

    /**
     * Same NAME as SignInEvent; only ACTION_ID distinguishes the two.
     */
    const val NAME = "login"
    const val ACTION_ID = 102

    const val STAGE_PAGE_OPEN = 1
    const val STAGE_ACCOUNT_INPUT_CLICK = 2
    const val STAGE_PWD_INPUT_CLICK = 3
    const val STAGE_SIGN_IN_BTN_CLICK = 4
    const val STAGE_CREATE_ACCOUNT_CLICK = 5
    const val STAGE_SIGN_IN_HELP_CLICK = 6
    const val STAGE_HELP_SHEET_ITEM_FORGOT_PWD_CLICK = 7
    const val STAGE_HELP_SHEET_ITEM_HELP_CENTER_CLICK = 8
    const val STAGE_REACTIVATE_SHEET_SHOW = 9
    const val STAGE_REACTIVATE_SHEET_CANCEL_CLICK = 10
    const val STAGE_REACTIVATE_SHEET_YES_CLICK = 11
    const val STAGE_WRONG_PWD_FORGOT_PWD_SHEET_SHOW = 12
    const val STAGE_WRONG_PWD_FORGOT_PWD_SHEET_CANCEL_CLICK = 13
    const val STAGE_WRONG_PWD_FORGOT_PWD_SHEET_YES_CLICK = 14
    const val STAGE_UNSET_PWD_FORGOT_PWD_SHEET_SHOW = 15
    const val STAGE_UNSET_PWD_FORGOT_PWD_SHEET_CANCEL_CLICK = 16
    const val STAGE_UNSET_PWD_FORGOT_PWD_SHEET_YES_CLICK = 17
    const val STAGE_SIGN_IN_PAGE_CLOSE = 18
    const val STAGE_ACCOUNT_SIGN_IN_SUCCESS = 19
    const val STAGE_ACCOUNT_SIGN_IN_FAILURE = 20
    /**
     * Values 21 to 27 are unassigned here, and numbering resumes at 28.
     */
    const val STAGE_RETURN_CLOSE_CLICK = 28
    const val STAGE_RISK_DIALOG_SHOW = 29
    const val STAGE_RISK_DIALOG_CANCEL_CLICK = 30
    const val STAGE_RISK_DIALOG_CONFIRM_CLICK = 31

    /**
     * Same string values as the other UI event objects: "0" means checked and "1" means unchecked.
     */
    const val PORTE_OS_AGREEMENT_CHECKED = "0"
    const val PORTE_OS_AGREEMENT_UNCHECKED = "1"

}
