/*
 * Builds the email-register page address, adding third_login and pwd_login_tab, both set to "0",
 * to the shared login-platform query.
 */
package com.landaren.platform.account.oversea.sdk.webview

/**
 * Desc:邮箱注册页地址
 */
internal class EmailRegisterUrl : LoginPlatformWeb() {
    override fun url(): String {
        val paramMap = hashMapOf(
            "third_login" to "0",
            "pwd_login_tab" to "0"
        )
        return "${host()}/${uePath()}login-platform/mobile.html?${getParams(paramMap)}#/email-register"
    }
}
