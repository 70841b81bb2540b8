/*
 * Holds constants for the "appLogout" event: action id 1103, result codes and a start/finish stage
 * pair.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

object SignOutEvent {
    const val NAME = "appLogout"
    const val ACTION_ID = 1103

    const val RESULT_SUCCESS = 1
    const val RESULT_FAILURE = 2

    const val STAGE_START = 1
    const val STAGE_FINISH = 2
}
