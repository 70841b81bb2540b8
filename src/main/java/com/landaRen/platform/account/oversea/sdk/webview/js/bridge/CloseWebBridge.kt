/*
 * Runs the close action when the page asks, but only for the web view the bridge was built for.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/** The page asks to be closed. */
internal class CloseWebBridge(private val originalWebView: WebView, private val onClose: () -> Unit) : BaseCallbackBridge() {
    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        // JsFactory holds one bridge per name, so a call from another web view is logged and
        // ignored.
        if (originalWebView != webView) {
            LogUtils.e("CloseWebBridge is invoked from different webview, data=$requestData")
            return
        }
        onClose()
    }
}
