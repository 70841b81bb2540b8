package com.torvinor.support.basewebview.js

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The object a page reaches as its JS interface: `invoke('{"method": m, "data": {...}, "callback": f}')`
 * runs the bridge registered for m on the UI thread and reports the call to the H5 log.
 */
class JsBridge(private val webView: WebView, private val webviewType: WebviewType?, private val webviewName: String?) {
    companion object {
        /**
         * Shared by every JsBridge: a method registered once answers in all web views, and
         * registering it again replaces the earlier bridge.
         */
        private val bridges = ConcurrentHashMap<String, BaseCallbackBridge>()

        @JvmStatic
        fun register(method: String, bridge: BaseCallbackBridge) { bridges[method] = bridge }
    }

    @JavascriptInterface
    fun invoke(params: String?) {
        // Null or malformed JSON returns before posting, so the page gets no answer and nothing is
        // logged.
        val json = try { JSONObject(params ?: return) } catch (e: Exception) { return }
        val method = json.optString("method")
        // An empty callback becomes null, so bridges skip answering.
        val callback = json.optString("callback").ifEmpty { null }
        // JavascriptInterface calls arrive off the UI thread, while WebView getters and the
        // bridges need it.
        webView.post {
            WebviewH5Log.jsReport(method, webView.url, webView.originalUrl, callback)
            // An unregistered method is still logged but runs nothing.
            bridges[method]?.invoke(webView, json.optJSONObject("data"), callback, webviewType, webviewName)
        }
    }
}
