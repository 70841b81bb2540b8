package com.landaren.platform.account.oversea.sdk.webview.webclient

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

/**
 * @Description 推特三方登录的 web client
 */
abstract class TwitterSignInWebClient : BaseWebViewClient() {
    private fun handleShouldOverrideUrlLoading(url: String?): ShouldOverrideUrlLoading {
        if (url?.isNotEmpty() == true && url.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            when (uri.authority) {
                SDK_THIRD_LOGIN -> {
                    LogUtils.i("twitter sdkThirdLogin is called from webview")
                    val accessToken = uri.getQueryParameter(KEY_ACCESS_TOKEN)
                    if (accessToken != null) {
                        onAccessTokenGot(accessToken)
                        LogUtils.i("twitter callback with accessToken")
                    }
                    return ShouldOverrideUrlLoading.YES
                }
                CLOSE -> {
                    LogUtils.i("twitter close is called from webview, url=$url")
                    onClose()
                    return ShouldOverrideUrlLoading.YES
                }
                SHOW_ERROR_PAGE -> {
                    LogUtils.i("twitter showErrorPage is called from webview, url=$url")
                    onShowErrorPage()
                    return ShouldOverrideUrlLoading.YES
                }
            }
            // An unrecognized authority such as title falls through here, so the parent can still
            // update the page title.
            LogUtils.w("twitter unrecognized authority, url=$url")
            return ShouldOverrideUrlLoading.UNKNOWN
        }
        return ShouldOverrideUrlLoading.UNKNOWN
    }


    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        LogUtils.d("shouldOverrideUrlLoading url :$url")
        val result = handleShouldOverrideUrlLoading(url)
        return when (result) {
            ShouldOverrideUrlLoading.YES -> {
                true
            }
            ShouldOverrideUrlLoading.NO -> {
                false
            }
            else -> {
                // Falls back to the parent's string overload with the stringified URL, the same
                // path the string overload below takes.
                super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.d("shouldOverrideUrlLoading url :$url")
        val result = handleShouldOverrideUrlLoading(url)
        return when (result) {
            ShouldOverrideUrlLoading.YES -> {
                true
            }
            ShouldOverrideUrlLoading.NO -> {
                false
            }
            else -> {
                super.shouldOverrideUrlLoading(view, url)
            }
        }
    }


    /**
     * Receives the non-null token parsed from a sdkThirdLogin message.
     */
    abstract fun onAccessTokenGot(accessToken: String)

    @Deprecated(message = "Checked with Jordan Vale, seems no longer support. Double check later")
    abstract fun onAccessTokenError()

    abstract fun onShowErrorPage()

    abstract fun onClose()

    companion object {
        private const val URL_KEY = "uniwebview://"
        private const val SDK_THIRD_LOGIN = "sdkThirdLogin"
        private const val KEY_ACCESS_TOKEN = "accessToken"
        private const val SHOW_ERROR_PAGE = "showErrorPage"
        private const val CLOSE = "close"
    }
}
