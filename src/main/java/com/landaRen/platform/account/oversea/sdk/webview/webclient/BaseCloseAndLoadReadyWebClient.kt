package com.landaren.platform.account.oversea.sdk.webview.webclient

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

abstract class BaseCloseAndLoadReadyWebClient : BaseWebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request gives the text "null", which the classifier reports as UNKNOWN, so it
        // reaches the parent fallback.
        val url = request?.url.toString()
        LogUtils.d("shouldOverrideUrlLoading url :$url")
        val result = this.handleShouldOverrideUrlLoading(url)
        return when (result) {
            ShouldOverrideUrlLoading.YES -> {
                true
            }
            ShouldOverrideUrlLoading.NO -> {
                false
            }
            else -> {
                // This calls the parent's string overload, so both overloads in this class reach
                // the same fallback path.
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

    private fun handleShouldOverrideUrlLoading(url: String?): ShouldOverrideUrlLoading {
        if (url?.startsWith(URL_KEY) == true) {
            when (Uri.parse(url).authority) {
                LOAD_READY -> {
                    LogUtils.d("BaseCloseAndLoadReadyWebClient loadReady is called from webview, url=$url")
                    // The hook runs synchronously inside the WebView callback, before the
                    // navigation is reported as consumed.
                    onLoadReady()
                    return ShouldOverrideUrlLoading.YES
                }
                CLOSE -> {
                    LogUtils.d("BaseCloseAndLoadReadyWebClient close is called from webview, url=$url")
                    onClose()
                    return ShouldOverrideUrlLoading.YES
                }
            }
            LogUtils.d("BaseCloseAndLoadReadyWebClient unrecognized authority, url=$url")
            return ShouldOverrideUrlLoading.UNKNOWN
        }
        return ShouldOverrideUrlLoading.UNKNOWN
    }

    abstract fun onLoadReady()

    abstract fun onClose()

    companion object {
        private const val URL_KEY = "uniwebview://"
        private const val LOAD_READY = "loadReady"
        private const val CLOSE = "close"
    }
}
