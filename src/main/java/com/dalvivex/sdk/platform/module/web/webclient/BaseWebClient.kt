/*
 * Base WebView client that forwards page start, finish and load errors to an optional
 * LoadUrlSubscriber and reports each one through WebviewH5Log. URLs starting with URL_KEY are
 * treated as commands from the page, not as navigations, and the authority picks the action.
 * Subclasses override shouldOverrideUrlLoading to add their own authorities and pass unmatched
 * ones back here. Page start and finish always reach the superclass; a load error reaches it only
 * when no subscriber is set.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.web.BaseWebViewClient
import java.util.HashMap

open class BaseWebClient : BaseWebViewClient() {

    /**
     * Receives load events and title updates. When it is null, events are only reported and passed
     * to the superclass.
     */
    var subscriber: LoadUrlSubscriber? = null

    /**
     * 是否是初次进入该web界面
     */
    var isFirst = true

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        val hashMap = HashMap<String, String?>()
        hashMap["error_url"] = failingUrl
        hashMap["error_code"] = errorCode.toString()
        hashMap["error_description"] = description
        WebviewH5Log.h5Report(
            "webview_client_callback_received_error",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.getWebviewType(),
            hashMap,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL,
        )
        // onError returns Unit, which is non-null, so the elvis falls through to the superclass
        // only when subscriber is null. With a subscriber set, the superclass error handling is
        // skipped.
        subscriber?.onError(failingUrl) ?: super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.d("shouldOverrideUrlLoading url :$url")
        // TextUtils.isEmpty is true for null, so url!! cannot throw here.
        if (!TextUtils.isEmpty(url) && url!!.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            when (uri.authority) {
                "title" -> {
                    val title = uri.getQueryParameter("title")
                    subscriber?.updateTitle(title)
                }
            }
            // Every prefixed URL is consumed, even one with an unknown authority, so the WebView
            // never tries to load the custom scheme.
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        subscriber?.onStart()
        val hashMap = HashMap<String, String?>()
        hashMap["url"] = url
        WebviewH5Log.h5Report(
            "webview_client_callback_page_started",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.getWebviewType(),
            hashMap,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL,
        )
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        subscriber?.finish(view, url)
        val hashMap = HashMap<String, String?>()
        hashMap["url"] = url
        WebviewH5Log.h5Report(
            "webview_client_callback_page_finished",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.getWebviewType(),
            hashMap,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL,
        )
        super.onPageFinished(view, url)
    }

    interface LoadUrlSubscriber {
        /**
         * 网页加载开始
         */
        fun onStart()

        fun finish(view: WebView?, url: String?)

        /**
         * 网页加载错误
         */
        fun onError(url: String?)

        fun updateTitle(title: String?)
    }

    companion object {

        // URLs with this prefix are handled by the client instead of being loaded
        @get:JvmName("getURL_KEY")
        val URL_KEY: String = "uniwebview://"
    }

}
