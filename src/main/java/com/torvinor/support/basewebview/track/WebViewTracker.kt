package com.torvinor.support.basewebview.track

import android.webkit.WebView
import com.landaren.combo.trace.H5LogProxy

/** Reports a finished page load of a web view to the H5 log. */
object WebViewTracker {
    @JvmStatic
    fun performance(view: WebView, launchWebViewID: String, type: Int) {
        // The query is cut from the URL, so its parameters never reach the log; a view with no URL
        // logs null.
        H5LogProxy.recordEvent(
            mapOf(
                "module" to "webview", "event" to "performance", "launch_webview_id" to launchWebViewID,
                "webview_track_type" to type, "url" to view.url?.substringBefore('?'), "title" to view.title
            )
        )
    }
}
