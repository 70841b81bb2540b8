/*
 * Constants naming a report event and its action id, with stage codes 1 to 10 marking each step of
 * its page flow.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

object ThirdPartyBindNewUIEvent {
    const val NAME = "thirdPartyBindNew"

    const val ACTION_ID = 2011
    const val STAGE_PAGE_OPEN = 1
    const val STAGE_PASSWORD_INPUT = 2
    const val STAGE_PASSWORD_CONFIRM = 3
    const val STAGE_CONTINUE_CLICK = 4
    const val STAGE_CONTINUE_SUCCESS = 5
    const val STAGE_LINK_ANOTHER_CLICK = 6
    const val STAGE_BACK_CLICK = 7
    const val STAGE_SKIP_CLICK = 8
    const val STAGE_SKIP_DIALOG_CONFIRM = 9
    const val STAGE_SKIP_DIALOG_CANCEL = 10
}
