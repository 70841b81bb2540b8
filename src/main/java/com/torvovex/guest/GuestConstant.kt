/*
 * Preference file name and keys that GuestAccountManager uses for the guest login flag and JSON
 * record.
 */
package com.torvovex.guest

object GuestConstant {
    /**
     * 游客SP记录存放文件名
     */
    const val SP_NAME = "passport_os_sp"

    /**
     * 游客登录管理SP游客登录状态
     */
    const val SP_KEY_LOGIN_STATUS = "login_status"

    /**
     * 游客SP记录，已登录的游客账号
     */
    const val SP_KEY_GUEST_ACCOUNT = "guest_account"
}
