package com.torvinor.support.basewebview.js

import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewType
import org.json.JSONObject

/** One JS call a page can make through [JsBridge]; it answers by calling the page's callback function. */
abstract class BaseCallbackBridge {
    /**
     * JsBridge calls this on the UI thread; callback is null when the page gave none.
     */
    abstract fun invoke(
        webView: WebView?, data: JSONObject?, callback: String?, webviewType: WebviewType?, webviewName: String?
    )

    /** Calls `callback({retcode, message, data})` in the page. */
    open fun callback(
        webView: WebView?, callback: String?, code: Int, msg: String?, data: Map<String, Any?>?,
        webviewType: WebviewType?, webviewName: String?
    ) {
        // With no view or no callback name the answer is dropped; the page gets nothing.
        if (webView == null || callback.isNullOrEmpty()) return
        val json = JSONObject()
        json.put("retcode", code)
        json.put("message", msg ?: "")
        // Null data still sends an empty object, so the page can always read data.
        json.put("data", JSONObject(data ?: emptyMap<String, Any?>()))
        // Posted so evaluateJavascript runs on the view's thread, whichever thread calls this.
        webView.post { webView.evaluateJavascript("$callback($json)", null) }
    }
}
