/*
 * Builds the Twitter sign-in address on the third-party OAuth page, using its own fixed query in
 * place of the login-platform one. The constructor's message id and the scheme constant are sent
 * as parameters, and callback_method is set to deeplink.
 */
package com.landaren.platform.account.oversea.sdk.webview

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo

/**
 * Desc:hoyolab 推特登录地址
 */
class HYLTwitterSignInV2Url(private val messageId: String) : WebUrl() {

    companion object {
        internal const val URI_PATTERN = "combosdkhoyolabuitwitter://twitter"
    }

    override fun url(): String {
        return "${host()}/${uePath()}single-page/third-party-oauth.html?${getParams()}"
    }

    private fun getParams(): String {
        val paramsMap = mapOf(
            "route" to "twitter",
            "client_id" to TorvoVexInfo.twitterClientId,
            "response_type" to "code",
            "lang" to lang(),
            "callback_method" to "deeplink",
            "message_id" to messageId,
            "scope" to "users.read%20tweet.read",
            "scheme" to URI_PATTERN
        )

        // Encoding is off, so the pre-encoded %20 in scope and the scheme stay literal; empty
        // values such as a blank client id are still dropped.
        return asUrlParams(paramsMap, false)
    }
}
