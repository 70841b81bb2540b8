/*
 * Builds the bind-email page address with only the shared login-platform query parameters.
 */
package com.landaren.platform.account.oversea.sdk.webview

/**
 * Desc: 绑定邮箱页面
 */
internal class BindEmailUrl : LoginPlatformWeb() {
    override fun url(): String {
        return "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/bind-email"
    }
}
