/*
 * Constants naming a report event, its action id 2012, and stage codes 1 to 7 for steps of its
 * page flow.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

object ThirdPartyBindOtherUIEvent {
    const val NAME = "thirdPartyBindOther"

    const val ACTION_ID = 2012

    const val STAGE_PAGE_OPEN = 1
    const val STAGE_ACCOUNT_INPUT = 2
    const val STAGE_PASSWORD_INPUT = 3
    const val STAGE_CONTINUE_CLICK = 4
    const val STAGE_CONTINUE_SUCCESS = 5
    const val STAGE_BACK_CLICK = 6
    const val STAGE_HELP_CLICK = 7
}
