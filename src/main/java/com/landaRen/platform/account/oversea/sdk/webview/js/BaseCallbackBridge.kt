package com.landaren.platform.account.oversea.sdk.webview.js

import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewType
import org.json.JSONObject

/** A bridge of the passport pages; registered in [JsFactory] beside the shared ones (same base). */
abstract class BaseCallbackBridge : com.torvinor.support.basewebview.js.BaseCallbackBridge() {
    /**
     * The WebView is never null here, because the shared entry below drops calls without one.
     */
    abstract fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?)

    /**
     * Entry used through the shared registry; webviewType and webviewName are not passed on.
     */
    override fun invoke(webView: WebView?, data: JSONObject?, callback: String?, webviewType: WebviewType?, webviewName: String?) {
        if (webView != null) invoke(webView, data, callback)
    }

    /** Calls `callbackName({retcode, message, data})` in the page. */
    fun callback(webView: WebView, callbackName: String?, code: Int, msg: String?, data: JSONObject?) {
        // With no callback name there is nothing to call, so the result is dropped.
        if (callbackName.isNullOrEmpty()) return
        // A null msg or data becomes "" or {}, so the page always sees all three fields.
        val json = JSONObject().put("retcode", code).put("message", msg ?: "").put("data", data ?: JSONObject())
        // Posted because evaluateJavascript must run on the WebView's UI thread.
        webView.post { webView.evaluateJavascript("$callbackName($json)", null) }
    }
}
