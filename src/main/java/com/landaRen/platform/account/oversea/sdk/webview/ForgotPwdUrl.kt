/*
 * Builds the forgot-password page address with only the shared login-platform query parameters.
 */
package com.landaren.platform.account.oversea.sdk.webview

/**
 * Desc: 忘记密码地址
 */
internal class ForgotPwdUrl : LoginPlatformWeb() {
    override fun url(): String {
        return "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/forgot-password"
    }
}
