/*
 * Shared constants for the passport OS module: a preferences file name and key, a fallback device
 * id, the default login type and a history limit.
 */
package com.torvinor.module.passport.platform.os.constant

object PassportOSConstant {

    /* sp */
    const val SP_NAME = "passport_os_sp"
    const val SP_KEY_ACCOUNT_LIST_TRANSFER = "account_list_transfer_key"

    /* deviceFp */
    const val DEFAULT_DEVICE_ID = "825454657684sdfgdfgtdgbfddgdgd546546545616"

    /* 默认登录场景 */
    const val LOGIN_TYPE_KEY = "loginType"
    const val LOGIN_TYPE_PORTE = "porte"
    const val MAX_HISTORY_COUNT = 50
}
