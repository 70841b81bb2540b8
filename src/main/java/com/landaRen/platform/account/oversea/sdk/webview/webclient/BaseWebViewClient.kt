package com.landaren.platform.account.oversea.sdk.webview.webclient

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

open class BaseWebViewClient : WebViewClient() {

    /**
     * This listener is optional and set by the owner. While it is null, every subscriber callback
     * is skipped and errors get the default WebViewClient handling.
     */
    var subscriber: LoadUrlSubscriber? = null

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        if (TextUtils.isEmpty(url) || !url.startsWith(URL_KEY)) {
            if (!url.startsWith("http")) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
        val uri = Uri.parse(url)
        if ("title" == uri.authority) {
            val title = uri.getQueryParameter("title")
            subscriber?.updateTitle(title)
        }
        return true
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null && url.isNotEmpty() && url.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            if ("title" == uri.authority) {
                val title = uri.getQueryParameter("title")
                subscriber?.updateTitle(title)
            }
            return true
        }

        if (url != null && !url.startsWith("http")) {
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // The subscriber hears about finish before the parent's handling. On page start it is told
        // after the parent.
        subscriber?.finish(view, url)
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        subscriber?.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // When a subscriber exists, it fully replaces the default error handling.
        if (subscriber != null) {
            subscriber?.onError(view, request, error)
        } else {
            super.onReceivedError(view, request, error)
        }
    }

    companion object {
        const val URL_KEY = "uniwebview://"

        const val JS_EVENT_TYPE_BACK = "accountActionBack"//JS事件类型 返回
        const val JS_EVENT_TYPE_SET_ACTION_TICKET = "accountSetActionTicketInfo" //设置 action ticket
    }

    /**
     * This is a three-way answer for subclasses: YES and NO are definite, and UNKNOWN defers to
     * this class.
     */
    protected enum class ShouldOverrideUrlLoading {
        YES, NO, UNKNOWN
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    interface LoadUrlSubscriber {
        fun finish(view: WebView?, url: String?) {}
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
        fun onError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
        }

        fun updateTitle(title: String?) {}
    }
}
