/*
 * Receives page calls as one JSON string, looks up the bridge registered under its method in
 * JsFactory and runs it through the web view's post, passing the data object and the callback
 * name.
 */
package com.landaren.platform.account.oversea.sdk.webview.js

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

/** The page's MiHoYoSDKInvoke: `invoke('{"method": m, "data": {...}, "callback": f}')` runs m's bridge on the UI thread. */
class JsBridge(private val webView: WebView) {
    @JavascriptInterface
    fun invoke(params: String?) {
        val json = try {
            JSONObject(params ?: "")
        } catch (e: Exception) {
            LogUtils.e("JsBridge.invoke: malformed params $params", e)
            return
        }
        val method = json.optString("method")
        // An absent or empty callback becomes null, so bridges see a single "no callback" value.
        val callback = json.optString("callback").ifEmpty { null }
        webView.post {
            JsFactory.get(method)?.invoke(webView, json.optJSONObject("data"), callback, null, null)
                ?: LogUtils.e("JsBridge.invoke: no bridge for $method")
        }
    }
}
