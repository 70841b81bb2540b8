/*
 * Hosts one passport web page inside an SdkActivity and reports how it ends to a callback waiting
 * in PassportWebCallbackHelper; the web_page intent extra picks the page. onCreate builds a
 * PassportWebContainer, wires its back and close buttons and sets up keyboard and cutout insets,
 * then openWebPage sends control to one opener per page kind. Each opener reads its extras,
 * installs a webContainerClosedListener for closes the user starts, and loads its page through a
 * TorvoVexWebView loader. The loader's callback forwards the result and then nulls the shared
 * field. Closes from the page and from the buttons go through closePage, which finishes the
 * activity only after the container's close animation.
 */
package com.torvovex.ui.custom

import android.content.Intent
import android.os.Build
import android.view.DisplayCutout
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.support.basewebview.common.utils.ScreenUtils
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.landaRen.support.utils.ActivityManager
import com.landaRen.support.utils.LiuHaiScreenUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindThirdCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IEmailRegisterCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IForgotPasswordCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyWebCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IVNRealnameWebViewCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction
import com.landaren.platform.account.oversea.sdk.webview.TorvoVexWebView
import com.landaren.platform.account.oversea.sdk.webview.loadAgeVerifyWeb
import com.landaren.platform.account.oversea.sdk.webview.loadBindEmailWeb
import com.landaren.platform.account.oversea.sdk.webview.loadBindThirdWeb
import com.landaren.platform.account.oversea.sdk.webview.loadEmailRegisterWeb
import com.landaren.platform.account.oversea.sdk.webview.loadForgotPasswordWeb
import com.landaren.platform.account.oversea.sdk.webview.loadRiskVerifyWeb
import com.landaren.platform.account.oversea.sdk.webview.loadTwitterSignInWeb
import com.landaren.platform.account.oversea.sdk.webview.loadUserCenterWeb
import com.landaren.platform.account.oversea.sdk.webview.loadVNRealnameWeb
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.bind.ThirdPartyBindManager
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent

/**
 * Porte OS 内置网页容器 Activity。
 */
class PassportWebActivity(
    sdkActivity: SdkActivity,
    intent: Intent,
) : BaseActivity(sdkActivity, intent), IJoyPadCloseEventProcessor {
    /**
     * `PassportWebContainer` 初始化后的 `contentView`。
     */
    internal lateinit var contentView: PassportWebContainer

    /**
     * web页面类型
     */
    private var webPage: String? = null

    /**
     * 页面是否为新窗口，控制页面关闭时的处理逻辑差异
     */
    private var isOpenNewWindow: Boolean = false

    /**
     * 网页容器被用户关闭（返回或关闭按钮）时的回调。
     */
    private var webContainerClosedListener: OnWebContainerClosedListener? = null

    override fun onCreate() {
        super.onCreate()
        // The value is kept in a field because openWebPage and onClose both read it later; onClose
        // checks for twitter_sign_in.
        val webPage = intent.getStringExtra("web_page")
        this.webPage = webPage
        if (webPage == null) {
            PassportLogUtil.e(
                "PassportWebActivity web_page is null",
                tag = "passport/web"
            )
            // This exit finishes directly, before contentView is assigned, so none of the later
            // setup runs.
            sdkActivity.finish()
            return
        }

        val contentView = PassportWebContainer(sdkActivity)
        sdkActivity.setContentView(contentView)
        // The field must be set before setKeyBoard and openWebPage, since both read contentView.
        this.contentView = contentView
        LiuHaiScreenUtils.deal(sdkActivity, true)
        setKeyBoard()
        // The back button takes the same path as the system back key: web history first, then a
        // user close.
        contentView.setBackOnClickListener {
            onBackPressed(false)
        }
        // The close button skips web history. It reports a user close to the listener and passes
        // true to closePage, so a twitter_sign_in page also resets the pending intent.
        contentView.setCloseOnClickListener {
            webContainerClosedListener?.onClosed()
            closePage(true)
        }
        // This call must come last, because each opener depends on the container and the listener
        // slot being ready.
        openWebPage()
    }


    /**
     * open web page
     */
    private fun openWebPage() {
        // When the value matches no branch, the error is only logged. The container stays open
        // with nothing loaded and no callback is answered.
        when (webPage) {
            "age_verify" -> openAgeVerifyWebPage()
            "user_center" -> openUserCenterWebPage()
            "register" -> openRegisterWebPage()
            "risky_verify" -> openRiskyVerifyWebPage()
            "bind_email" -> openBindEmailWebPage()
            "bind_third" -> openBindThirdWebPage()
            "vn_real_name" -> openVNRealNameWebPage()
            "twitter_sign_in" -> openTwitterSignInWebPage()
            "forgot_password" -> openForgotPasswordWebPage()
            "page_url" -> openWebPageByURL()
            else -> {
                PassportLogUtil.e(
                    "PassportWebActivity openWebPage not found: $webPage",
                    tag = "passport/web"
                )
            }
        }
    }

    /**
     * Returns null when the container's web view is not a TorvoVexWebView. Every loader call is
     * guarded with ?. so that case only logs and loads nothing, and the caller's callback is not
     * answered.
     */
    private fun getTorvoVexWebView(): TorvoVexWebView? {
        val webView = contentView.webView
        val torvoVexWebView = (webView as? TorvoVexWebView)
        if (torvoVexWebView == null) {
            PassportLogUtil.e(
                "PassportWebActivity getTorvoVexWebView is null",
                tag = "passport/web"
            )
        }
        return torvoVexWebView
    }

    private fun openWebPageByURL() {
        // This is the only page kind that reads is_open_new_window, so only "page_url" pages can
        // skip the ActivityManager call in onDestroy.
        val url = intent.getStringExtra("url")
        isOpenNewWindow = intent.getBooleanExtra("is_open_new_window", false)
        // Both a null and an empty url close the page with clearTwitterIfNeed false. No
        // PassportWebCallbackHelper callback belongs to this page kind.
        if (url.isNullOrEmpty()) {
            PassportLogUtil.e(
                "PassportWebActivity openWebPageByURL url is null",
                tag = "passport/web"
            )
            closePage()
            return
        }
        getTorvoVexWebView()?.loadUrl(url)
    }

    private fun openTwitterSignInWebPage() {
        // The listener fires only for closes the user starts, through the back button, the back
        // key, the close button or the joypad. It reports failure and clears the field so a later
        // call finds null.
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportWebCallbackHelper.twitterSignInWebCallback?.onFailure()
            PassportWebCallbackHelper.twitterSignInWebCallback = null
            PassportLogUtil.d("PassportWebActivity openTwitterSignInWebPage onWebContainerClosed")
        }
        val callback = object : ITwitterSignInCallback {

            // Shows the container's error page and leaves the activity open.
            override fun onShowErrorPage() {
                showErrorPage()
            }

            // Success forwards the token and clears the field. closePage runs with the default
            // false, so the pending intent on TwitterLoginAgent is left as it is.
            override fun onSuccess(accessToken: String) {
                PassportWebCallbackHelper.twitterSignInWebCallback?.onSuccess(accessToken)
                PassportWebCallbackHelper.twitterSignInWebCallback = null
                closePage()
            }

            // Errors and closes from the page both report failure and pass true to closePage,
            // which resets the pending intent for this page kind.
            override fun onError() {
                PassportWebCallbackHelper.twitterSignInWebCallback?.onFailure()
                PassportWebCallbackHelper.twitterSignInWebCallback = null
                closePage(true)
            }

            // The close code is not forwarded; the waiting callback only learns of a failure.
            override fun onClose(code: Int) {
                PassportWebCallbackHelper.twitterSignInWebCallback?.onFailure()
                PassportWebCallbackHelper.twitterSignInWebCallback = null
                closePage(true)
            }

        }

        // The client receives the same callback instance as the loader, so events from either one
        // reach the handlers above.
        getTorvoVexWebView()?.loadTwitterSignInWeb(
            callback,
            PassportTwitterSignInWebViewClient(callback)
        )
    }

    private fun openForgotPasswordWebPage() {
        // account_name is required. Without it the waiting callback gets CLOSE_NORMAL before the
        // page closes, so the caller is never left waiting.
        val accountName = intent.getStringExtra("account_name")
        if (accountName == null) {
            PassportLogUtil.e(
                "PassportWebActivity openForgotPasswordWebPage accountName is null",
                tag = "passport/web"
            )
            PassportWebCallbackHelper.forgotPasswordCallback?.onClose(InternalErrorCode.CLOSE_NORMAL)
            PassportWebCallbackHelper.forgotPasswordCallback = null
            closePage()
            return
        }
        // The listener is installed only after the extra check passes; the early exit above
        // answers the callback itself.
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportWebCallbackHelper.forgotPasswordCallback?.onClose(InternalErrorCode.CLOSE_NORMAL)
            PassportWebCallbackHelper.forgotPasswordCallback = null
            PassportLogUtil.d("PassportWebActivity openForgotPasswordWebPage onWebContainerClosed")
        }
        getTorvoVexWebView()?.loadForgotPasswordWeb(accountName, object : IForgotPasswordCallback {
            // Nulling the field after each forward makes every later forward a no-op. A back press
            // during the close animation cannot answer the callback a second time.
            override fun onSuccess(account: String) {
                PassportWebCallbackHelper.forgotPasswordCallback?.onSuccess(account)
                PassportWebCallbackHelper.forgotPasswordCallback = null
                closePage()
            }

            override fun onClose(code: Int) {
                // The close code from the page is passed through unchanged.
                PassportWebCallbackHelper.forgotPasswordCallback?.onClose(code)
                PassportWebCallbackHelper.forgotPasswordCallback = null
                closePage()
            }
        })
    }

    private fun openBindEmailWebPage() {
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportWebCallbackHelper.bindEmailCallback?.onClose(InternalErrorCode.CLOSE_NORMAL)
            PassportWebCallbackHelper.bindEmailCallback = null
            PassportLogUtil.d("PassportWebActivity openBindEmailWebPage onWebContainerClosed")
        }
        val bindEmailTicket = intent.getStringExtra("bind_email_ticket")
        // The flag defaults to false when the extra is missing.
        val isPassword = intent.getBooleanExtra("bind_email_is_pwd", false)
        // Only null is rejected here; an empty ticket is still passed to the loader.
        if (bindEmailTicket == null) {
            PassportLogUtil.e(
                "PassportWebActivity openBindEmailWebPage ticket is null",
                tag = "passport/web"
            )
            PassportWebCallbackHelper.bindEmailCallback?.onClose(InternalErrorCode.CLOSE_NORMAL)
            PassportWebCallbackHelper.bindEmailCallback = null
            closePage()
            return
        }
        // The single onClose callback covers every ending of this page, and its code is forwarded
        // as given.
        getTorvoVexWebView()?.loadBindEmailWeb(bindEmailTicket, isPassword, object : IBindEmailCallback {
            override fun onClose(code: Int) {
                PassportWebCallbackHelper.bindEmailCallback?.onClose(code)
                PassportWebCallbackHelper.bindEmailCallback = null
                closePage()
            }
        })
    }

    /**
     * Shared by the listener, the missing-ticket exit and the page's own close. It always ends
     * with closePage(false), even when the user pressed close.
     */
    private fun openBindThirdWebPageClose(code: Int = InternalErrorCode.CLOSE_NORMAL) {
        PassportWebCallbackHelper.bindThirdCallback?.onClose(code)
        PassportWebCallbackHelper.bindThirdCallback = null
        closePage()
    }

    private fun openBindThirdWebPage() {
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportLogUtil.d("PassportWebActivity openBindThirdWebPage: onWebContainerClosed")
            openBindThirdWebPageClose()
        }
        val actionTicket = intent.getStringExtra("action_ticket")
        // Unlike the ticket checks in the other openers, isNullOrEmpty also rejects "", so an
        // empty action_ticket closes with CLOSE_NORMAL.
        if (actionTicket.isNullOrEmpty()) {
            PassportLogUtil.e(
                "PassportWebActivity openBindThirdWebPage: ticket is null",
                tag = "passport/web"
            )
            openBindThirdWebPageClose()
            return
        }
        getTorvoVexWebView()?.loadBindThirdWeb(actionTicket, object : IBindThirdCallback {
            // Success answers onSuccess and clears the field, and then closes without going
            // through openBindThirdWebPageClose.
            override fun onSuccess() {
                PassportWebCallbackHelper.bindThirdCallback?.onSuccess()
                PassportWebCallbackHelper.bindThirdCallback = null
                closePage()
            }

            override fun onClose(code: Int) {
                openBindThirdWebPageClose(code)
            }
        })
    }

    /**
     * No extras are needed here, so the page always loads when the web view is a TorvoVexWebView.
     */
    private fun openRegisterWebPage() {
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportLogUtil.d("PassportWebActivity openRegisterWebPage onWebContainerClosed")
            PassportWebCallbackHelper.emailRegisterCallback?.onClose(InternalErrorCode.CLOSE_NORMAL)
            PassportWebCallbackHelper.emailRegisterCallback = null
        }
        getTorvoVexWebView()?.loadEmailRegisterWeb(object : IEmailRegisterCallback {
            override fun onSuccess(account: String, authTicket: String) {
                PassportWebCallbackHelper.emailRegisterCallback?.onSuccess(account, authTicket)
                PassportWebCallbackHelper.emailRegisterCallback = null
                closePage()
            }

            override fun onClose(code: Int) {
                PassportWebCallbackHelper.emailRegisterCallback?.onClose(code)
                PassportWebCallbackHelper.emailRegisterCallback = null
                closePage()
            }
        })
    }

    private fun openVNRealNameWebPage() {
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportLogUtil.d("PassportWebActivity openVNRealNameWebPage onWebContainerClosed")
            PassportWebCallbackHelper.vnRealNameCallback?.onClose(InternalErrorCode.CLOSE_NORMAL)
            PassportWebCallbackHelper.vnRealNameCallback = null
        }
        val actionTicket = intent.getStringExtra("action_ticket")
        // A null ticket answers CLOSE_NORMAL and closes; an empty string is passed on to the
        // loader.
        if (actionTicket == null) {
            PassportLogUtil.e(
                "PassportWebActivity openVNRealNameWebPage ticket is null",
                tag = "passport/web"
            )
            PassportWebCallbackHelper.vnRealNameCallback?.onClose(InternalErrorCode.CLOSE_NORMAL)
            PassportWebCallbackHelper.vnRealNameCallback = null
            closePage()
            return
        }
        getTorvoVexWebView()?.loadVNRealnameWeb(actionTicket, object : IVNRealnameWebViewCallback {
            override fun onSuccess() {
                PassportLogUtil.d("PassportWebActivity openVNRealNameWebPage onSuccess")
                PassportWebCallbackHelper.vnRealNameCallback?.onSuccess()
                PassportWebCallbackHelper.vnRealNameCallback = null
                closePage()
            }

            // Whatever code the page reports, the waiting callback receives CLOSE_NORMAL.
            override fun onClose(code: Int) {
                PassportWebCallbackHelper.vnRealNameCallback?.onClose(InternalErrorCode.CLOSE_NORMAL)
                PassportWebCallbackHelper.vnRealNameCallback = null
                closePage()
            }
        })
    }

    private fun openRiskyVerifyWebPage() {
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportWebCallbackHelper.riskyVerifyCallback?.onClose(InternalErrorCode.CLOSE_NORMAL)
            PassportWebCallbackHelper.riskyVerifyCallback = null
            PassportLogUtil.d("PassportWebActivity openRiskyVerifyWebPage onWebContainerClosed")
        }
        // Both action_ticket and action_type must be present. Each missing one answers
        // CLOSE_NORMAL and closes before anything loads.
        val actionTicket = intent.getStringExtra("action_ticket")
        if (actionTicket == null) {
            PassportLogUtil.e(
                "PassportWebActivity openRiskyVerifyWebPage ticket is null",
                tag = "passport/web"
            )
            PassportWebCallbackHelper.riskyVerifyCallback?.onClose(InternalErrorCode.CLOSE_NORMAL)
            PassportWebCallbackHelper.riskyVerifyCallback = null
            closePage()
            return
        }
        val actionType =
            intent.getSerializableExtra("action_type") as? RiskVerifyActionType
        if (actionType == null) {
            PassportLogUtil.e(
                "PassportWebActivity openRiskyVerifyWebPage actionType is null",
                tag = "passport/web"
            )
            PassportWebCallbackHelper.riskyVerifyCallback?.onClose(InternalErrorCode.CLOSE_NORMAL)
            PassportWebCallbackHelper.riskyVerifyCallback = null
            closePage()
            return
        }
        getTorvoVexWebView()?.loadRiskVerifyWeb(actionTicket, actionType, object : IRiskVerifyWebCallback {
            // Success has its own callback method and carries no code. The close path below
            // forwards the page's code as given.
            override fun onVerifySuccess() {
                PassportLogUtil.d("PassportWebActivity onVerifySuccess")
                PassportWebCallbackHelper.riskyVerifyCallback?.onVerifySuccess()
                PassportWebCallbackHelper.riskyVerifyCallback = null
                closePage()
            }

            override fun onClose(code: Int) {
                PassportLogUtil.d("PassportWebActivity onClose code: $code")
                PassportWebCallbackHelper.riskyVerifyCallback?.onClose(code)
                PassportWebCallbackHelper.riskyVerifyCallback = null
                closePage()
            }

        })
    }

    private fun openUserCenterWebPage() {
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportWebCallbackHelper.userCenterWebCallback?.invoke(UserCenterWebViewAction.Close(InternalErrorCode.CLOSE_NORMAL))
            PassportWebCallbackHelper.userCenterWebCallback = null
            PassportLogUtil.d("PassportWebActivity openRiskyVerifyWebPage onWebContainerClosed")
        }
        // Maps the configured login codes to web view enum values, and mapNotNull drops any
        // unknown code. For example, ["fb", "xx", "tw"] becomes [FACEBOOK, TWITTER].
        val supportThirdPartyList =
            (SdkConfig.getInstance().initConfig.supportOtherLogin()).mapNotNull {
                when (it) {
                    "gl" -> TorvoVexWebviewThirdPartyType.GOOGLE
                    "fb" -> TorvoVexWebviewThirdPartyType.FACEBOOK
                    "tw" -> TorvoVexWebviewThirdPartyType.TWITTER
                    else -> null
                }
            }

        // This is a Boolean from comparing the account type with 3. When there is no current
        // account entity the comparison is null == 3, which gives false.
        val currentAccount = SdkConfig.getInstance().currentAccountEntity?.type == 3

        getTorvoVexWebView()?.loadUserCenterWeb(
            currentAccount,
            supportThirdPartyList
        ) { action ->
            when (action) {
                // Every action in this group ends the page. The action is forwarded as it is, then
                // the field is cleared and the page closes.
                UserCenterWebViewAction.AccountDeleted,
                UserCenterWebViewAction.AccountSwitched,
                UserCenterWebViewAction.TokenInvalid,
                UserCenterWebViewAction.PasswordChanged,
                UserCenterWebViewAction.ExchangeTokenFailure,
                is UserCenterWebViewAction.Close -> {
                    PassportWebCallbackHelper.userCenterWebCallback?.invoke(action)
                    PassportWebCallbackHelper.userCenterWebCallback = null
                    closePage()
                }

                is UserCenterWebViewAction.NeedGetThirdToken -> PassportWebCallbackHelper.userCenterWebCallback?.invoke(
                    action
                )

                else -> {}
            }
        }
    }

    private fun openAgeVerifyWebPage() {
        webContainerClosedListener = OnWebContainerClosedListener {
            PassportWebCallbackHelper.ageVerifyWebCallback?.invoke(
                AgeVerifyWebViewAction.Close(
                    InternalErrorCode.CLOSE_NORMAL
                )
            )
            PassportWebCallbackHelper.ageVerifyWebCallback = null
            PassportLogUtil.d("PassportWebActivity openAgeVerifyWebPage onWebContainerClosed")
        }
        // age_gate_payload is required. Without it the callback gets Close(CLOSE_NORMAL) and the
        // page closes.
        val ageGatePayload = intent.getStringExtra("age_gate_payload")
        if (ageGatePayload == null) {
            PassportLogUtil.e(
                "PassportWebActivity openAgeVerifyWebPage ageGatePayload is null",
                tag = "passport/web"
            )
            PassportWebCallbackHelper.ageVerifyWebCallback?.invoke(AgeVerifyWebViewAction.Close(InternalErrorCode.CLOSE_NORMAL))
            PassportWebCallbackHelper.ageVerifyWebCallback = null
            closePage()
            return
        }

        getTorvoVexWebView()?.loadAgeVerifyWeb(ageGatePayload) {
            // Only Close actions are forwarded. Any other AgeVerifyWebViewAction is dropped and
            // the page stays open.
            if (it is AgeVerifyWebViewAction.Close) {
                PassportWebCallbackHelper.ageVerifyWebCallback?.invoke(it)
                PassportWebCallbackHelper.ageVerifyWebCallback = null
                closePage()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are forwarded to ThirdPartyBindManager, so flows it started from this
        // page receive their results.
        ThirdPartyBindManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The notification is sent on every destroy, for all page kinds.
        InvokeNotify.notify(
            "uniwebview",
            "uniwebview://close"
        )
        //这里判断页面是否为新窗口打开的
        if (!isOpenNewWindow) {
            // Pages opened with is_open_new_window true skip this call. isOpenNewWindow stays
            // false for every page kind except "page_url".
            ActivityManager.getInstance().onDestroy(javaClass.name, mSdkActivity)
        }
    }

    override fun onBackPressed(clearTop: Boolean) {
        // Web history comes first. After the user navigates from page A to page B, the first back
        // returns to A, and only a back press at A closes the container.
        if (contentView.webView.canGoBack()) {
            contentView.webView.goBack()
            return
        }
        // At the root of the history this counts as a user close. The listener answers the waiting
        // callback before closePage(true) starts the animation.
        webContainerClosedListener?.onClosed()
        closePage(true)
    }

    override fun interceptBackPressed(): Boolean {
        // Returns true so the host treats the key as handled and does not run its own back
        // handling.
        onBackPressed(false)
        return true
    }

    fun showErrorPage() {
        contentView.showErrorPage()
    }

    private fun onClose(clearTwitterIfNeed: Boolean) {
        PassportLogUtil.d("PassportWebActivity onClose")
        // The reset happens only when the caller asked for it and the page is twitter_sign_in. It
        // puts an intent with a twitter_token extra on TwitterLoginAgent.
        if (clearTwitterIfNeed && "twitter_sign_in" == webPage) {
            val intent = Intent()
            intent.putExtra("twitter_token", "")
            TwitterLoginAgent.getInstance().pendingIntent = intent
        }
    }

    private fun closePage(clearTwitterIfNeed: Boolean = false) {
        // Finishing waits for the container's close animation. The isFinishing check keeps a
        // second closePage call from finishing the activity again.
        contentView.closeAfterAnimation {
            if (!sdkActivity.isFinishing) {
                sdkActivity.finish()
            }
            // onClose runs after finish() inside the animation callback, so the pending intent is
            // set only once the page has gone.
            onClose(clearTwitterIfNeed)
        }
    }

    private fun setKeyBoard() {
        val rootView = contentView.rootView as View
        // From API 30 (R) the decor view stops fitting system windows, and the root view pads
        // itself by the keyboard height instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            sdkActivity.window?.decorView?.setFitsSystemWindows(false)
            rootView.setOnApplyWindowInsetsListener { v, insets ->
                val imeInsets = insets.getInsets(WindowInsets.Type.ime())
                // The bottom padding follows the IME inset. For example, a 900 px keyboard gives
                // 900 px of padding, and hiding the keyboard sets it back to 0.
                val imeHeight = imeInsets.bottom
                rootView.setPadding(0, 0, 0, imeHeight)
                // Cutout handling runs on each inset pass, so the navigation bar is adjusted
                // whenever new insets arrive.
                processCompat(insets)
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        } else {
            // Below R the window instead starts with the keyboard hidden and resizes to make room
            // for it.
            sdkActivity.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
    }

    private fun processCompat(windowInsets: WindowInsets) {
        val window: Window = sdkActivity.window
        // Nothing is adjusted below API 28 or unless both the cutout mode and the requested
        // orientation equal 1.
        if (Build.VERSION.SDK_INT >= 28) {
            val attributes: WindowManager.LayoutParams = window.attributes
            if (attributes.layoutInDisplayCutoutMode == 1 && SDKConfig.getInstance().activity.requestedOrientation == 1) {
                val cutout = windowInsets.displayCutout
                // No cutout or an empty bounding list only logs, and the navigation bar keeps its
                // normal height.
                if (cutout == null) {
                    LogUtils.e("cutout==null, is not notch screen")
                } else {
                    val boundingRects = cutout.boundingRects
                    if (boundingRects.isEmpty()) {
                        LogUtils.d("不支持刘海")
                    } else {
                        for (rect in boundingRects) {
                            adaptLiuhai(cutout)
                        }
                    }
                }
            }
        }
    }

    private fun adaptLiuhai(cutout: DisplayCutout) {
        // The change is posted to the navigation bar so it runs on that view's message queue,
        // after the current inset pass.
        contentView.navigationBar.post {
            // The height is getPx(88) plus the top safe inset, and the same inset becomes top
            // padding. For example, if getPx returns 264 and the inset is 100, the bar is 364 tall
            // with 100 px of padding on top.
            contentView.navigationBar.layoutParams.height =
                ScreenUtils.getPx(sdkActivity, 88) + cutout.safeInsetTop
            contentView.navigationBar.setPadding(0, cutout.safeInsetTop, 0, 0)
        }
    }

    override fun onExitAnim() {
        // When web view animation is enabled, the exit uses fade_out with no enter animation.
        // Otherwise the base class animation applies.
        if (ComboInternal.info().webviewAnimationEnable) {
            sdkActivity.overridePendingTransition(0, android.R.anim.fade_out)
        } else {
            super.onExitAnim()
        }
    }

    /**
     * A fun interface, so each opener can assign a plain lambda to webContainerClosedListener.
     */
    fun interface OnWebContainerClosedListener {
        fun onClosed()
    }

    override fun onJoyPadCloseEvent(): Boolean {
        // The joypad close key takes the back path and returns true to mark the event as handled.
        onBackPressed(false)
        return true
    }

}
