/*
 * Builds the Twitter OAuth single-page URL with the route, client id, message id, and a deeplink
 * scheme derived from the package name.
 */
package com.landaren.platform.account.oversea.sdk.webview

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import java.util.Locale

class TwitterSignInV2Url(private val messageId: String) : WebUrl() {

    override fun url(): String {
        return "${host()}/${uePath()}single-page/third-party-oauth.html?${getParams()}"
    }

    private fun getParams(): String {
        val listOf1 = mapOf(
            "route" to "twitter",
            "client_id" to TorvoVexInfo.twitterClientId,
            "response_type" to "code",
            "lang" to lang(),
            "callback_method" to "deeplink",
            "message_id" to messageId,
            "scope" to "users.read%20tweet.read",
            "scheme" to uriPattern
        )

        // Unlike the other builders, this one passes false to asUrlParams. The scope value already
        // contains %20 as its separator.
        return asUrlParams(listOf1, false)
    }

    companion object {
        private val cleanedPackageName = TorvoVexInfo.packageName.takeIf { it.isNotEmpty() }
            ?.replace(Regex("[^A-Za-z0-9]"), "")
            ?.takeIf { it.isNotEmpty() }
            ?.let { if (it.first().isLetter()) it else null }?.lowercase(Locale.ENGLISH).orEmpty()
        val uriPattern = "torvinor${cleanedPackageName}://twitter"
    }
}
