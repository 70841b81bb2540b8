/*
 * Report name, action ID, result codes and stage codes for account reactivation events. Start is 1
 * and end is 6. Risk-verification and real-name stages are numbered 2 to 5, and bind-email open
 * and close are 7 and 8.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import androidx.annotation.Keep

@Keep
internal object ReactivateEvent {

    const val NAME = "appLogoff"
    const val ACTION_ID = 1102

    const val RESULT_SUCCESS = 1
    const val RESULT_FAILURE = 2

    const val STAGE_REACTIVATE_START = 1
    const val STAGE_REACTIVATE_END = 6
    const val STAGE_RISK_VERIFY_START = 2
    const val STAGE_RISK_VERIFY_END = 3
    const val STAGE_VN_REALNAME_START = 4
    const val STAGE_VN_REALNAME_END = 5
    const val STAGE_BIND_EMAIL_OPEN = 7
    const val STAGE_BIND_EMAIL_CLOSE = 8
}
