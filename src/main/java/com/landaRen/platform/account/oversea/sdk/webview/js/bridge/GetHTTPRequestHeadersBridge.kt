package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/** Hands the page the headers of the SDK's own passport requests, so its calls carry the same app and device. */
internal class GetHTTPRequestHeadersBridge(private val originalWebView: WebView) : BaseCallbackBridge() {
    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        // Only the web view this bridge was made for gets the headers. Other callers are logged by
        // callback name alone.
        if (originalWebView != webView) {
            LogUtils.e("GetHTTPRequestHeadersBridge is invoked from different webview, callback=$callbackName")
            return
        }
        // Answers with retcode 0 and the headers as the data object.
        callback(webView, callbackName, 0, "", JSONObject(RequestUtils.createHeaders()))
    }
}
