package com.torvinor.module.ua.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView

/** The agreement page's web view: pages open inside it, the close button backs out of the activity. */
class ExWebView(context: Context, url: String) : JoyPadContentWebView(context) {
    init {
        createWebParentView()
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = webLoadingStart()

            override fun onPageFinished(view: WebView?, url: String?) = webLoadingFinish()
        }
        setCloseOnClickListener { (context as? Activity)?.onBackPressed() }
        if (url.isNotEmpty()) webView.loadUrl(url)
    }
}
