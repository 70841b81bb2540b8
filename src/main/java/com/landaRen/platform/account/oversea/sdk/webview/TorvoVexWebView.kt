/*
 * A WebView that sets up its own settings, title forwarding and a JavaScript bridge, and reports
 * the load state of the page passed to loadUrl through a Callback. loadUrl records the final URL
 * in originUrl and clears the flags. The BaseWebViewClient subscriber then compares each page
 * event against originUrl and fires loading, content or error callbacks at most once per load.
 * Back navigation goes to a CustomBackProcessor when one is set; the default processor publishes a
 * back event to the page and closes on a fast second press or an empty script result.
 */
package com.landaren.platform.account.oversea.sdk.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.webview.js.JsBridge
import com.landaren.platform.account.oversea.sdk.webview.js.JsFactory
import com.landaren.platform.account.oversea.sdk.webview.webclient.BaseWebViewClient
import com.landaren.platform.utilities.LogRetentionHelper

open class TorvoVexWebView : WebView {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        initView(context, attrs)
    }

    /**
     * Fields start as null, false or empty. originUrl is empty until the first loadUrl, so no page
     * event matches it before then.
     */
    private var callback: Callback? = null
    private var isError = false
    var isSuccess = false
    private var customBackProcessor: CustomBackProcessor? = null
    private var originUrl = ""
    interface CustomBackProcessor {
        fun canGoBack(webView: TorvoVexWebView): Boolean
        fun goBack(webView: TorvoVexWebView)
    }
    interface Callback {
        fun onShowLoading()
        fun onHideLoading()
        fun onShowContent()
        fun onShowError()
        fun onReceivedTitle(title: String)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView(context: Context, attrs: AttributeSet?) {
        // Assigning webViewClient here runs the overridden setWebViewClient, which is what
        // attaches the load-state subscriber.
        this.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                if (!title.startsWith("http") && title.isNotEmpty() && !originUrl.contains(title)) {
                    // 忽略看起来像 URL 的标题
                    callback?.onReceivedTitle(title)
                }
                super.onReceivedTitle(view, title)
            }
        }
        this.webViewClient = BaseWebViewClient()
        overScrollMode = View.OVER_SCROLL_NEVER
        initWebSettings()
        // Page scripts reach JsBridge through the window object under the name shown.
        addJavascriptInterface(JsBridge(this), "MiHoYoSDKInvoke")
    }

    /**
     * init web view settings
     */
    private fun initWebSettings() {
        val settings = this.settings

        // add user agent info
        val userAgent = settings.userAgentString
        // The token is appended to the existing platform user agent, so the original string is
        // kept.
        settings.userAgentString = "$userAgent miHoYoLogin/2.1.0"

        // enable js
        settings.javaScriptEnabled = true
        // set  block image or not
        settings.blockNetworkImage = false

        settings.useWideViewPort = true
        // zoom out to fit the content width
        settings.loadWithOverviewMode = true

        settings.saveFormData = true
        // save passwords
        settings.savePassword = true

        //cookies
        val cookie = CookieManager.getInstance()
        cookie.setAcceptCookie(true)
        settings.setSupportMultipleWindows(true)

        // enable database storage
        settings.databaseEnabled = true
        //positioning
        settings.setGeolocationEnabled(true)
        //access file sys
        settings.allowFileAccess = true
        settings.domStorageEnabled = true

        settings.pluginState = WebSettings.PluginState.ON_DEMAND
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.builtInZoomControls = true
        settings.displayZoomControls = false

        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // 设置autoplay音视频不需手势直接播放
        settings.mediaPlaybackRequiresUserGesture = false
        // 字體大小
        settings.textZoom = 100
        // 是否允許http、https混合請求
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    /**
     *  load url
     */
    override fun loadUrl(url: String) {
        // Resetting both flags lets every new load report loading and result again.
        isSuccess = false
        isError = false
        val finUrl = LogRetentionHelper.addLrsagQueryIfMinor(url)
        LogRetentionHelper.setLrsagCookie(finUrl)
        // The rewritten URL is stored, not the argument, so the client callbacks compare against
        // the URL that is actually loaded.
        originUrl = finUrl
        super.loadUrl(finUrl)
        LogUtils.d("WebView loadUrl: $finUrl")
    }

    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(client)
        (client as? BaseWebViewClient)?.subscriber = object : BaseWebViewClient.LoadUrlSubscriber {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Only a start whose URL equals originUrl exactly shows loading. Sub-frames and
                // other URLs are ignored, and so are starts after success.
                if (url == originUrl && !isSuccess) {
                    callback?.onShowLoading()
                }
            }

            override fun finish(view: WebView?, url: String?) {
                // A successful finish is reported only once per load, and not when an error for
                // originUrl came first.
                if (url == originUrl && !isSuccess && !isError) {
                    isSuccess = true
                    callback?.onHideLoading()
                    callback?.onShowContent()
                }
                // Clearing isError after every finish means an error blocks only the finish that
                // follows it. A later reload of the same URL can still succeed.
                isError = false
            }

            override fun onError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                val errorUrl = request?.url?.toString()
                // Errors for sub-resources or other URLs are ignored. After success, errors no
                // longer change the shown state.
                if (errorUrl == originUrl && !isSuccess) {
                    isError = true
                    isSuccess = false
                    callback?.onHideLoading()
                    callback?.onShowError()
                }
            }
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setCustomBackProcessor(customBackProcessor: CustomBackProcessor) {
        this.customBackProcessor = customBackProcessor
    }

    /**
     * 设置默认销毁逻辑，接受一个销毁回调
     */
    fun setDefaultCustomBackProcessor(onClose: (code: Int) -> Unit) {
        // self holds the view, because inside the object below this refers to the processor.
        val self = this
        this.customBackProcessor = object : CustomBackProcessor {
            private var lastBackPressedMillis = -1L
            override fun canGoBack(webView: TorvoVexWebView): Boolean {
                // Always true, so goBack always reaches this processor and WebView history is
                // never used.
                return true
            }

            override fun goBack(webView: TorvoVexWebView) {
                val now = SystemClock.uptimeMillis()
                // The timestamp starts at -1, so the first press never closes. With presses at
                // uptime 5000 and 5600, the 600 ms gap closes. Presses at 5000 and 6200 send the
                // event again and restart the timer.
                if (lastBackPressedMillis > 0 && now - lastBackPressedMillis < 1000) {
                    // 两次返回间隔小于1秒则直接关闭
                    onClose(InternalErrorCode.CLOSE_BACK_PRESSED)
                } else {
                    lastBackPressedMillis = now
                    self.sendBackEvent(onClose)
                }
            }
        }
    }

    private fun sendBackEvent(onClose: (code: Int) -> Unit) {
        // The result arrives as a string. An empty result or the literal "null" is treated as the
        // page not handling the event, and the view closes with CLOSE_JS_ERROR.
        evaluateJavascript("javascript:miHoYoGameJSSDK.publish({type:'accountActionBack'})") {
            if (it.isNullOrEmpty() || it == "null") {
                onClose(InternalErrorCode.CLOSE_JS_ERROR)
            }
        }
    }

    /**
     * unRegister bridges
     */
    fun unRegisterBridges() {
        // Removes these four handler names from JsFactory. Owners must call this themselves; the
        // view never calls it.
        JsFactory.unRegister("closeWeb")
        JsFactory.unRegister("resultCallback")
        JsFactory.unRegister("getHTTPRequestHeaders")
        JsFactory.unRegister("getActionTicketInfo")
    }

    override fun canGoBack(): Boolean {
        // Falls back to normal WebView history only when no processor is set.
        return customBackProcessor?.canGoBack(this) ?: super.canGoBack()
    }

    override fun goBack() {
        customBackProcessor?.goBack(this) ?: super.goBack()
    }

}
