/*
 * Negative result codes for login failures at UI selection, device grant and device reminder.
 */
package com.dalvivex.sdk.platform.constants

object OSResult {
    const val LOGIN_SELECT_UI_FAILED = -11
    const val LOGIN_DEVICE_GRANT_FAILED = -12
    const val LOGIN_DEVICE_REMIND_FAILED = -13
}
