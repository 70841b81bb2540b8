/*
 * Defines the report name, action ID, stage codes (start, success, failure) and platform type
 * codes for authorization-login events.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import androidx.annotation.Keep

@Keep
internal object AuthLoginUIEvent {

    const val NAME = "authLogin"
    const val ACTION_ID = 1109

    const val STAGE_AUTH_START = 1
    const val STAGE_AUTH_SUCCESS = 2
    const val STAGE_AUTH_FAILURE = 3

    const val TYPE_ANDROID_IOS = 1
    const val TYPE_PC = 2

}
