/*
 * Holds constants for the "thirdPartyBindExist" event: action id 2013 and stage codes 1 to 10,
 * where 9 and 10 are the skip dialog's confirm and cancel.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

object ThirdPartyBindExistUIEvent {
    const val NAME = "thirdPartyBindExist"
    const val ACTION_ID = 2013

    const val STAGE_PAGE_OPEN = 1
    const val STAGE_PASSWORD_INPUT = 2
    const val STAGE_CONTINUE_CLICK = 3
    const val STAGE_CONTINUE_SUCCESS = 4
    const val STAGE_LINK_ANOTHER_CLICK = 5
    const val STAGE_HELP_CLICK = 6
    const val STAGE_BACK_CLICK = 7
    const val STAGE_SKIP_CLICK = 8
    const val STAGE_SKIP_DIALOG_CONFIRM = 9
    const val STAGE_SKIP_DIALOG_CANCEL = 10

}
