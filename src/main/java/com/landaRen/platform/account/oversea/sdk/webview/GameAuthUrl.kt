/*
 * Builds the game-auth page address with only the shared login-platform query parameters.
 */
package com.landaren.platform.account.oversea.sdk.webview

/**
 * Desc: 授权登录
 */
internal class GameAuthUrl : LoginPlatformWeb() {
    override fun url(): String {
        return "${host()}/${uePath()}login-platform/mobile.html?${getParams()}#/game-auth"
    }
}
