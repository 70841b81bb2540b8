/*
 * Report name, action ID, page open and close stage codes, and success and failure result codes
 * for password-recovery events.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import androidx.annotation.Keep

@Keep
internal object FindPasswordEvent {

    const val NAME = "appFindpwd"
    const val ACTION_ID = 1101

    const val STAGE_PAGE_OPEN = 1
    const val STAGE_PAGE_CLOSE = 2

    const val RESULT_SUCCESS = 1
    const val RESULT_FAILURE = 2

}
