package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/** The page reports an error it cannot recover from (the user center: the login token is no longer valid). */
internal class ErrorCallbackBridge(private val originalWebView: WebView, private val onError: () -> Unit) : BaseCallbackBridge() {
    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        // Same guard as CloseWebBridge: only the web view this bridge was made for may trigger
        // onError.
        if (originalWebView != webView) {
            LogUtils.e("ErrorCallbackBridge is invoked from different webview, data=$requestData")
            return
        }
        // No reply is sent to the page; its data is only logged.
        LogUtils.e("ErrorCallbackBridge: $requestData")
        onError()
    }
}
