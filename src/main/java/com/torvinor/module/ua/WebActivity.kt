/*
 * Shows an agreement or external web page in a full-screen, transparent activity whose whole
 * content is one ExWebView. onCreate reads "agreement_type" from the intent and picks the URL: it
 * is built through UADomain for type 1 and unlisted types, or read from an intent extra for types
 * 3 and 6. It then loads the URL, adding the lrsag query and cookie first when the config is
 * oversea. After that, prepareWindow fixes the window flags and, for portrait hosts, top-cutout
 * padding. Back presses and joypad close events all end in onBackInvoked, which lets the web view
 * animate closed before finishing. Each method first checks m__m, and if isRedirect(n) is true it
 * passes the call to invocationDispatch and skips its own body.
 */
package com.torvinor.module.ua

import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.DisplayCutout
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.ua.constants.UADomain
import com.torvinor.module.ua.view.ExWebView
import com.torvinor.support.base.BaseLifeCyleActivity
import com.torvinor.support.base.utils.WindowUtils
import com.torvinor.support.basewebview.common.utils.ScreenUtils
import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.landaRen.support.utils.FontNameUtils
import com.landaRen.support.utils.LiuHaiScreenUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.StatusBarUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.MHYCombo
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper

/**
 * Receives joypad close events from the web view by registering itself in onCreate.
 */
class WebActivity : BaseLifeCyleActivity(), IJoyPadCloseEventProcessor {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Stays null until onCreate builds it; onBackInvoked finishes at once if it is still null.
     */
    @JvmField
    var webView: JoyPadContentWebView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        val rd = m__m
        if (rd != null && rd.isRedirect(0)) {
            rd.invocationDispatch(0, this, savedInstanceState)
            return
        }
        // The theme is applied before super.onCreate so it takes effect when the window is built.
        loadTheme()
        super.onCreate(savedInstanceState)
        // Must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        WindowUtils.onWindowCreate(window)
        val self = this
        window.setBackgroundDrawableResource(android.R.color.transparent)
        // prepareWindow later replaces this mode with SOFT_INPUT_ADJUST_NOTHING, because it runs
        // at the end of onCreate.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Any touch that reaches the decor view hides the soft keyboard. Returning true consumes
        // the event, so the decor view does no further handling of it.
        window.decorView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                val rd = m__m
                if (rd != null && rd.isRedirect(10)) {
                    return rd.invocationDispatch(10, null, self, view, motionEvent) as Boolean
                }
                Tools.hideKeyboard(self)
                return true
            }
        })
        StatusBarUtils.setTransparent(self)
        // A missing extra falls back to 1, the branch that builds the URL through UADomain.
        val agreementType = intent.getIntExtra("agreement_type", 1)
        webView = ExWebView(self, "")
        webView!!.setJoyPadCloseEventProcessor(this)
        setContentView(webView)
        when (agreementType) {
            1 -> {
                // An empty channel id becomes "0.0.0", and otherwise the id string is passed as it
                // is. For example, "12" stays "12".
                val channelId = UAContext.getChannelId().toString()
                val appId = if (channelId.length == 0) {
                    "0.0.0"
                } else {
                    channelId
                }
                val url = UADomain.getAgreementUrl(agreementType, UAContext.getAppId(), getUALanguage(), appId, UAContext.getGameBiz())
                // On oversea configs the URL may gain the lrsag query, and setLrsagCookie is
                // called with that same URL before it is loaded.
                if (ConfigCenter.currentConfig().isOversea) {
                    var lrsagUrl = LogRetentionHelper.addLrsagQueryIfMinor(url)
                    LogRetentionHelper.setLrsagCookie(lrsagUrl)
                    webView?.webView?.loadUrl(lrsagUrl)

                } else {
                    webView?.webView?.loadUrl(url)

                }
            }
            3 -> {
                // 营销协议链接
                intent.getStringExtra("marketing_agreement_url")?.let {
                    if (ConfigCenter.currentConfig().isOversea) {
                        var lrsagUrl = LogRetentionHelper.addLrsagQueryIfMinor(it)
                        LogRetentionHelper.setLrsagCookie(lrsagUrl)
                        webView?.webView?.loadUrl(lrsagUrl)

                    } else {
                        webView?.webView?.loadUrl(it)

                    }
                }
            }
            6 -> {
                // Same handling as type 3, but the URL comes from "outer_third_Party_url". A null
                // extra loads nothing.
                intent.getStringExtra("outer_third_Party_url")?.let {
                    if (ConfigCenter.currentConfig().isOversea) {
                        var lrsagUrl = LogRetentionHelper.addLrsagQueryIfMinor(it)
                        LogRetentionHelper.setLrsagCookie(lrsagUrl)
                        webView?.webView?.loadUrl(lrsagUrl)

                    } else {
                        webView?.webView?.loadUrl(it)

                    }
                }
            }
            else -> {
                // Matches type 1 except that the actual type is passed on, so type 2 calls
                // getAgreementUrl(2, ...).
                val channelId = UAContext.getChannelId().toString()
                val appId = if (channelId.length == 0) {
                    "0.0.0"
                } else {
                    channelId
                }
                val url = UADomain.getAgreementUrl(agreementType, UAContext.getAppId(), getUALanguage(), appId, UAContext.getGameBiz())
                if (ConfigCenter.currentConfig().isOversea) {
                    var lrsagUrl = LogRetentionHelper.addLrsagQueryIfMinor(url)
                    LogRetentionHelper.setLrsagCookie(lrsagUrl)
                    webView?.webView?.loadUrl(lrsagUrl)
                } else {
                    webView?.webView?.loadUrl(url)
                }
            }
        }
        LiuHaiScreenUtils.deal(self, true)

        // Runs after setContentView, so the flags and the insets listener apply to the window that
        // holds the web view.
        prepareWindow(webView);
    }

    /**
     * Returns UAContext.getLanguage() unless the client type is 8 and the combo params hold a
     * non-empty "userAgreementWebLanguage". In that case the value is mapped through
     * FontNameUtils.getInternalLangName. A present but null or empty value also falls back, and a
     * non-String value makes the cast throw.
     */
    private fun getUALanguage(): String {
        val rd = m__m
        if (rd != null && rd.isRedirect(1)) {
            return rd.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
        }
        var language: String
        if (SDKInfo.getClientType() == 8) {
            if (MHYCombo.getParams().containsKey("userAgreementWebLanguage")) {
                val str = MHYCombo.getParams()["userAgreementWebLanguage"] as String?
                language = if (str.isNullOrEmpty()) UAContext.getLanguage() else FontNameUtils.getInternalLangName(str)
            } else {
                language = UAContext.getLanguage()
            }
        } else {
            language = UAContext.getLanguage()
        }
        return language
    }

    private fun loadTheme() {
        val rd = m__m
        if (rd != null && rd.isRedirect(2)) {
            rd.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }
        // Chooses between two framework full-screen themes by whether an intent is present.
        if (getIntent() != null) {
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen)
        } else {
            setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        }
    }

    private fun prepareWindow(webview: BaseContentWebView?) {
        val rd = m__m
        if (rd != null && rd.isRedirect(3)) {
            rd.invocationDispatch(3, this, webview)
            return
        }
        LogUtils.d("Preparing window layout for WebActivity.")
        // 设置透明
        window.setBackgroundDrawable(ColorDrawable(0))
        // 窗口外的触摸事件交给后面的窗口处理
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // Overrides the ADJUST_RESIZE and STATE_HIDDEN mode set in onCreate, so the window no
        // longer resizes for the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        if (Build.VERSION.SDK_INT >= 28) {
            val layoutInDisplayCutoutMode = window.getAttributes().layoutInDisplayCutoutMode
            val attributes = window.getAttributes()
            attributes.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
            window.setAttributes(attributes)

            // 竖屏游戏才做刘海适配
            if (SDKConfig.getInstance().getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                val self = this
                // The listener only adjusts the navigation bar and returns the insets unchanged in
                // every branch.
                window.getDecorView().setOnApplyWindowInsetsListener(object : View.OnApplyWindowInsetsListener {
                    override fun onApplyWindowInsets(view: View?, windowInsets: WindowInsets): WindowInsets {
                        val rd2 = m__m
                        if (rd2 != null && rd2.isRedirect(11)) {
                            return rd2.invocationDispatch(11, null, self, webview, view, windowInsets) as WindowInsets
                        }
                        val cutout = windowInsets.displayCutout
                        if (cutout == null) {
                            LogUtils.e("cutout==null, is not notch screen")
                        } else {
                            val rects = cutout.boundingRects
                            if (rects.size == 0) {
                                // 不是刘海屏
                                LogUtils.d("不支持刘海")
                            } else {
                                // Every rect leads to a call with the whole cutout, and each call
                                // posts the same height and padding. The result therefore does not
                                // depend on how many rects there are.
                                for (rect in rects) {
                                    adaptLiuhai(webview, cutout)
                                }
                            }
                        }
                        return windowInsets
                    }
                })
            }
        }

    }

    /**
     * Does nothing when the web view or its navigation bar is null.
     */
    private fun adaptLiuhai(webview: BaseContentWebView?, cutout: DisplayCutout) {
        val rd = m__m
        if (rd != null && rd.isRedirect(4)) {
            rd.invocationDispatch(4, this, webview, cutout)
            return
        }
        if (webview != null && webview.navigationBar != null) {
            val self = this
            // Posting defers the change to the navigation bar's UI message queue, after the insets
            // callback returns.
            webview.navigationBar.post(object : Runnable {
                override fun run() {
                    val rd = m__m
                    if (rd != null && rd.isRedirect(12)) {
                        rd.invocationDispatch(12, null, webview, self, cutout)
                        return
                    }
                    // For example, if getPx(self, 88) gives 264 and safeInsetTop is 100, the
                    // height becomes 364 and the top padding 100. The bar content then sits below
                    // the cutout while the bar fills the top.
                    val layoutParams = webview.navigationBar.getLayoutParams()

                    // 刘海高度 + 实际导航高度 = 顶部总共需要的空间
                    layoutParams.height = ScreenUtils.getPx(self, 88) + cutout.safeInsetTop
                    // NavigationBar设置与刘海高度一致的padding
                    webview.navigationBar.setPadding(0, cutout.safeInsetTop, 0, 0)
                }
            })
        }
    }


    /**
     * The flags are reapplied on every focus change, gained or lost, keeping the status and
     * navigation bars hidden with sticky immersive mode.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val rd = m__m
        if (rd != null && rd.isRedirect(5)) {
            rd.invocationDispatch(5, this, hasFocus)
            return
        }
        super.onWindowFocusChanged(hasFocus)
        /// 实现沉浸式状态栏
        val decorView: View = getWindow().getDecorView()
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * The system back key takes the same path as the joypad close event.
     */
    override fun onBackPressed() {
        val rd = m__m
        if (rd != null && rd.isRedirect(6)) {
            rd.invocationDispatch(6, this, *ArrayHelper.EMPTY)
            return
        }
        onBackInvoked()
    }

    /**
     * Once finish has been called, isFinishing is true and later back events do nothing. Otherwise
     * finish runs only after the web view's close animation completes.
     */
    override fun onBackInvoked() {
        val rd = m__m
        if (rd != null && rd.isRedirect(7)) {
            rd.invocationDispatch(7, this, *ArrayHelper.EMPTY)
            return
        }
        webView?.let {
            if (!isFinishing) {
                it.closeAfterAnimation { finish() }
            }
        } ?: run {
            finish()
        }
    }

    override fun onExitAnim() {
        val rd = m__m
        if (rd != null && rd.isRedirect(8)) {
            rd.invocationDispatch(8, this, *ArrayHelper.EMPTY)
            return
        }
        // With web view animation enabled, the exit has no enter animation and fades out the
        // leaving window. Otherwise the base class transition is used.
        if (ComboInternal.info().webviewAnimationEnable) {
            overridePendingTransition(
                0, android.R.anim.fade_out
            )
        } else {
            super.onExitAnim()
        }
    }

    /**
     * Closes through the same path as back and reports true on the local path.
     */
    override fun onJoyPadCloseEvent(): Boolean {
        val rd = m__m
        if (rd != null && rd.isRedirect(9)) {
            return rd.invocationDispatch(9, this, *ArrayHelper.EMPTY) as Boolean
        }
        onBackInvoked()
        return true
    }
}
