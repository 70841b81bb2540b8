/*
 * Holds constants for the "loginMethod" event: action id 1003, sign-in type codes, stage codes and
 * agreement flags.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

object SignInOptionsUIEvent {
    const val NAME = "loginMethod"
    const val ACTION_ID = 1003

    const val TYPE_SIGN_IN_GOOGLE = 1
    const val TYPE_SIGN_IN_FACEBOOK = 2
    const val TYPE_SIGN_IN_TWITTER = 3

    const val STAGE_PAGE_OPEN = 1
    /**
     * Stage values do not follow declaration order: page close is 9, after clicks 3 to 5 and
     * reactivation codes 6 to 8.
     */
    const val STAGE_PAGE_CLOSE = 9
    const val STAGE_GOOGLE_CLICK = 3
    const val STAGE_FACEBOOK_CLICK = 4
    const val STAGE_TWITTER_CLICK = 5

    const val STAGE_REACTIVATE_POPUP_SHOW = 6
    const val STAGE_REACTIVATE_NO_CLICK = 7
    const val STAGE_REACTIVATE_YES_CLICK = 8

    const val STAGE_THIRD_PARTY_SIGN_IN_SUCCESS = 10
    const val STAGE_THIRD_PARTY_SIGN_IN_FAILURE = 11

    const val STAGE_BIND_EMAIL_PAGE_OPEN = 12
    const val STAGE_BIND_EMAIL_PAGE_CLOSE = 13
    const val STAGE_CLOSE_RETURN_CLICK = 14
    const val STAGE_RISK_DIALOG_SHOW = 15
    const val STAGE_RISK_DIALOG_CANCEL_CLICK = 16
    const val STAGE_RISK_DIALOG_CONFIRM_CLICK = 17

    /**
     * Agreement flags are strings, with "0" for checked and "1" for unchecked.
     */
    const val PORTE_OS_AGREEMENT_CHECKED = "0"
    const val PORTE_OS_AGREEMENT_UNCHECKED = "1"


}
