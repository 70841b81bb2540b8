/*
 * Builds the login-platform mobile page URL, opened at the bind-third fragment route.
 */
package com.landaren.platform.account.oversea.sdk.webview

class ThirdBindUrl : LoginPlatformWeb() {

    override fun url(): String {
        return "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/bind-third"
    }
}
