/*
 * Opens account-flow web pages in a TorvoVexWebView and connects what each page reports back to
 * native callbacks. A flow usually builds an action-ticket JSON, registers named JavaScript
 * bridges in JsFactory, installs a back-key handler, and only then looks up its page URL from
 * TorvoVexWebUrlManager and loads it. Pages report through closeWeb for a normal close and
 * resultCallback for an outcome, and those handlers remove the bridges before notifying the
 * caller. The flows share bridge names such as closeWeb and resultCallback, and removal passes
 * only the name. Static pages skip bridges entirely, and the user center first exchanges tokens
 * and sets cookies for signed-in users.
 */
package com.landaren.platform.account.oversea.sdk.webview

import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.Token
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.constant.RetErrorCode
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ExchangeTokenCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindThirdCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IEmailRegisterCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IForgotPasswordCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyWebCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IVNRealnameWebViewCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction
import com.landaren.platform.account.oversea.sdk.webview.js.JsFactory
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.CloseWebBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.ErrorCallbackBridge
import com.dalvivex.sdk.platform.common.js.GetActionTicketInfoBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.GetHTTPRequestHeadersBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.GetThirdTokenBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.WebNotifyBridge
import com.landaren.platform.account.oversea.sdk.webview.webclient.TwitterSignInWebClientWrapper
import com.landaren.platform.utilities.URLUtils
import org.json.JSONObject

internal fun TorvoVexWebView.loadForgotPasswordWeb(
    accountName: String = "", callback: IForgotPasswordCallback? = null
) {
    // The page reads this ticket through getActionTicketInfo; with the default accountName the
    // meta still carries an "account" key holding "".
    val actionTicketInfo = JSONObject().apply {
        put("actionType", "forget_password")
        val meta = JSONObject()
        meta.put("account", accountName)
        put("meta", meta)
    }
    JsFactory.register(
        "getActionTicketInfo",
        GetActionTicketInfoBridge(this, actionTicketInfo)
    )
    // Bridges are registered before loadUrl, so they exist by the time the page script starts;
    // closeWeb clears them first and then reports CLOSE_NORMAL.
    JsFactory.register("closeWeb", CloseWebBridge(this) {
        unRegisterForgotPasswordBridges()
        LogUtils.i("Forget Password Web Closed")
        callback?.onClose(InternalErrorCode.CLOSE_NORMAL)
    })
    JsFactory.register("getHTTPRequestHeaders", GetHTTPRequestHeadersBridge(this))
    JsFactory.register(
        "resultCallback", WebNotifyBridge(this, object : WebNotifyBridge.IWebNotifyBridgeCallback {
            override fun onResultCallbackResult(
                type: WebNotifyBridge.ResultCallbackType, retCode: Int, dataJsonObject: JSONObject?
            ) {
                // The result handler ignores type and retCode and always reports success once
                // called, after removing all four bridges.
                unRegisterForgotPasswordBridges()
                LogUtils.i(
                    "Forget Password Web Result Callback, type = $type, retCode = $retCode, dataJsonObject = $dataJsonObject"
                )
                callback?.onSuccess(dataJsonObject?.optString("account") ?: "")
            }
        })
    )
    // The back key reports the processor index the web view passes in, instead of CLOSE_NORMAL;
    // the bridges are not removed on this path.
    setDefaultCustomBackProcessor { backProcessorIndex ->
        callback?.onClose(backProcessorIndex)
    }

    val url = TorvoVexWebUrlManager.get(ForgotPwdUrl::class.java).url()
    LogUtils.i("Forget Password Web url: $url")
    loadUrl(url)
}

/**
 * Removes by name every bridge the forgot-password flow registers; any bridge registered under
 * these names by another flow is removed too.
 */
private fun unRegisterForgotPasswordBridges() {
    JsFactory.unRegister("getActionTicketInfo")
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

/**
 * Static pages need no bridges or callbacks: the URL comes from the manager keyed by the URL class
 * and is loaded directly.
 */
internal fun TorvoVexWebView.loadUserAgreementWeb() {
    val url = TorvoVexWebUrlManager.get(UserAgreementUrl::class.java).url()
    LogUtils.i("User Agreement Web url: $url")
    loadUrl(url)
}

internal fun TorvoVexWebView.loadPrivacyAgreementWeb() {
    val url = TorvoVexWebUrlManager.get(PrivacyAgreementUrl::class.java).url()
    LogUtils.i("Privacy Agreement Web url: $url")
    loadUrl(url)
}

internal fun TorvoVexWebView.loadHelpCenterWeb() {
    val url = TorvoVexWebUrlManager.get(FrequentAskedQuestionsUrl::class.java).url()
    LogUtils.i("Help Center Web url: $url")
    loadUrl(url)
}

internal fun TorvoVexWebView.loadKoreaUserAgreementAbstractWeb() {
    val url = TorvoVexWebUrlManager.get(KoreaUserAgreementAbstractUrl::class.java).url()
    LogUtils.i("Korea User Agreement Abstract Web url: $url")
    loadUrl(url)
}

internal fun TorvoVexWebView.loadTwitterSignInWeb(
    callback: ITwitterSignInCallback? = null,
    webClient: TwitterSignInWebClientWrapper? = null,
) {
    // Only the request-header bridge is registered for this flow, and nothing in this function
    // removes it again.
    JsFactory.register("getHTTPRequestHeaders", GetHTTPRequestHeadersBridge(this))
    // A supplied client wins; otherwise a new wrapper is built around the callback, so when
    // webClient is given, the callback is used only by the back handler.
    webViewClient = webClient ?: TwitterSignInWebClientWrapper(callback)
    setDefaultCustomBackProcessor { backProcessorIndex ->
        callback?.onClose(backProcessorIndex)
    }
    val url = TorvoVexWebUrlManager.get(TwitterSignInUrl::class.java).url()
    LogUtils.i("Twitter Sign In Web url: $url")
    loadUrl(url)
}

/**
 * @return Twitter登录组合URL
 */
internal fun loadTwitterSignInV2Web(messageId: String): String {
    // Despite the name, nothing is loaded: the URL built from messageId is returned for the caller
    // to open.
    val url = TorvoVexWebUrlManager.get(TwitterSignInV2Url::class.java, messageId).url()
    LogUtils.i("Combo Twitter Sign In V2 Web url: $url")
    return url
}

/**
 * @return HYL Twitter登录URL
 */
internal fun hylTwitterSignInV2Web(messageId: String): String {
    // Builds the URL from messageId and returns it without loading it, as the function above does.
    val url = TorvoVexWebUrlManager.get(HYLTwitterSignInV2Url::class.java, messageId).url()
    LogUtils.i("HYL Twitter Sign In V2 Web url: $url")
    return url
}

/**
 * Removes the same four names the bind-third flow registers, in the same way the other removal
 * helpers do.
 */
private fun unRegisterBindThirdBridges() {
    JsFactory.unRegister("getActionTicketInfo")
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

internal fun TorvoVexWebView.loadBindThirdWeb(
    actionTicket: String, callback: IBindThirdCallback? = null
) {
    // The ticket passes the caller's actionTicket through unchanged, with an empty meta object.
    val actionTicketInfo = JSONObject().apply {
        put("actionType", "bind_thirdparty")
        put("actionTicket", actionTicket)
        put("meta", JSONObject())
    }

    JsFactory.register(
        "getActionTicketInfo",
        GetActionTicketInfoBridge(this, actionTicketInfo)
    )

    JsFactory.register("getHTTPRequestHeaders", GetHTTPRequestHeadersBridge(this))

    JsFactory.register("closeWeb", CloseWebBridge(this) {
        unRegisterBindThirdBridges()
        LogUtils.i("Bind Third Web Closed")
        callback?.onClose(InternalErrorCode.CLOSE_NORMAL)
    })

    JsFactory.register(
        "resultCallback", WebNotifyBridge(this, object : WebNotifyBridge.IWebNotifyBridgeCallback {
            override fun onResultCallbackResult(
                type: WebNotifyBridge.ResultCallbackType, retCode: Int, dataJsonObject: JSONObject?
            ) {
                // Any result, whatever its type or retCode, is reported as onSuccess with no data
                // after the bridges are removed.
                unRegisterBindThirdBridges()
                LogUtils.i("Bind Third Web Result Callback, type = $type, retCode = $retCode")
                callback?.onSuccess()
                LogUtils.i("WebNotifyBridge.bind_email: onSuccess() is called")
            }
        })
    )

    // Unlike most flows here, no back processor is set and the URL is not logged before loading.
    loadUrl(TorvoVexWebUrlManager.get(ThirdBindUrl::class.java).url())
}

private fun unRegisterBindEmailBridges() {
    JsFactory.unRegister("getActionTicketInfo")
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

internal fun TorvoVexWebView.loadBindEmailWeb(
    bindEmailTicket: String,
    isAccountPwd: Boolean,
    callback: IBindEmailCallback? = null
) {
    // isAccountPwd selects the scene: true sends "loginByPassword", false sends "loginByThird".
    val actionTicketInfo = JSONObject().apply {
        put("actionType", "bind_email")
        put("actionTicket", bindEmailTicket)
        val meta = JSONObject()
        meta.put("scene", if (isAccountPwd) "loginByPassword" else "loginByThird")
        put("meta", meta)
    }
    JsFactory.register(
        "getActionTicketInfo",
        GetActionTicketInfoBridge(this, actionTicketInfo)
    )
    JsFactory.register("getHTTPRequestHeaders", GetHTTPRequestHeadersBridge(this))
    JsFactory.register("closeWeb", CloseWebBridge(this) {
        unRegisterBindEmailBridges()
        LogUtils.i("Bind Email Web Closed")
        callback?.onClose(InternalErrorCode.CLOSE_NORMAL)
    })
    JsFactory.register(
        "resultCallback", WebNotifyBridge(this, object : WebNotifyBridge.IWebNotifyBridgeCallback {
            override fun onResultCallbackResult(
                type: WebNotifyBridge.ResultCallbackType, retCode: Int, dataJsonObject: JSONObject?
            ) {
                // A result from this page reaches the caller as onClose(CLOSE_NORMAL), the same
                // code closeWeb sends, so the caller cannot tell the two apart by code.
                unRegisterBindEmailBridges()
                LogUtils.i("Bind Email Web Result Callback, type = $type, retCode = $retCode, data = $dataJsonObject")
                callback?.onClose(InternalErrorCode.CLOSE_NORMAL)
                LogUtils.i("WebNotifyBridge.bind_email: onClose() is called")
            }
        })
    )
    setDefaultCustomBackProcessor { backProcessorIndex ->
        callback?.onClose(backProcessorIndex)
    }

    val url = TorvoVexWebUrlManager.get(BindEmailUrl::class.java).url()
    LogUtils.i("loadBindEmailWeb url: $url")
    loadUrl(url)
}

/**
 * 执行js方法，通知verify_for_component界面，用户点击了返回键
 */
private fun TorvoVexWebView.sendRiskVerifyBackEvent(callback: IRiskVerifyWebCallback?) {
    // evaluateJavascript runs asynchronously, so the log line below fires before this result
    // lambda; the result is the JSON-encoded return value.
    evaluateJavascript("javascript:miHoYoGameJSSDK.publish({type:'accountActionBack'})") {
        // A script that throws or returns nothing produces an empty string or the text "null", and
        // either case is reported to the caller as CLOSE_JS_ERROR.
        if (it.isNullOrEmpty() || it == "null") {
            callback?.onClose(InternalErrorCode.CLOSE_JS_ERROR)
        }
    }
    LogUtils.i("RiskVerify js evaluate called, accountActionBack")
}

/**
 * 取消注册 verify_for_component
 */
private fun unRegisterRiskVerifyBridges() {
    JsFactory.unRegister("getActionTicketInfo")
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

/**
 * 注册 verify_for_component 相关的回调，并加载一个H5页面
 * @param actionTicket 账号行为票据
 */
internal fun TorvoVexWebView.loadRiskVerifyWeb(
    actionTicket: String,
    actionType: RiskVerifyActionType,
    callback: IRiskVerifyWebCallback? = null
) {
    // Tracking info fixes uiactionType to "login" and takes the sub-type from the
    // RiskVerifyActionType passed in.
    val meta = JSONObject().apply {
        val trackingInfo = JSONObject()
        trackingInfo.put("uiactionType", "login")
        trackingInfo.put("uisubActionType", actionType.toUisubActionType())
        put("trackingInfo", trackingInfo)
    }

    val actionTicketInfo = JSONObject().apply {
        put("actionType", "verify_for_component")
        put("actionTicket", actionTicket)
        put("meta", meta)
    }

    // Inside JsFactory.run, this refers to JsFactory, so every bridge is given
    // this@loadRiskVerifyWeb to bind it to the web view.
    JsFactory.run {
        // 注册js bridge
        register("getHTTPRequestHeaders", GetHTTPRequestHeadersBridge(this@loadRiskVerifyWeb))
        register(
            "getActionTicketInfo",
            GetActionTicketInfoBridge(this@loadRiskVerifyWeb, actionTicketInfo)
        )
        register("closeWeb", CloseWebBridge(this@loadRiskVerifyWeb) {
            // The bridges are removed before onClose, so a handler that opens another flow can
            // register the same names without them being removed afterwards.
            unRegisterRiskVerifyBridges()
            callback?.onClose(InternalErrorCode.CLOSE_NORMAL)
            LogUtils.i("Risk Verify Web Closed")
        })
        register(
            "resultCallback",
            WebNotifyBridge(this@loadRiskVerifyWeb, object : WebNotifyBridge.IWebNotifyBridgeCallback {
                override fun onResultCallbackResult(
                    type: WebNotifyBridge.ResultCallbackType, retCode: Int, dataJsonObject: JSONObject?
                ) {
                    unRegisterRiskVerifyBridges()
                    // onVerifySuccess is reported for every result, whatever its type or retCode.
                    callback?.onVerifySuccess()
                    LogUtils.i("Risk Verify Web Result Callback, type = $type, retCode = $retCode, data = $dataJsonObject")
                }
            })
        )
    }


    setDefaultCustomBackProcessor { index ->
        callback?.onClose(index)
    }

    val url = TorvoVexWebUrlManager.get(RiskVerifyUrl::class.java).url()
    LogUtils.i("Risk Verify Web url: $url")
    loadUrl(url)
}

/**
 * Real-name clears all four names it registers, so its closeWeb and resultCallback bridges cannot
 * fire again after the page closes or reports a result.
 */
private fun unRegisterVNRealnameBridges() {
    JsFactory.unRegister("getActionTicketInfo")
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

/**
 * The callback here is non-null, so every path calls it directly rather than through a safe call.
 */
internal fun TorvoVexWebView.loadVNRealnameWeb(
    actionTicket: String, callback: IVNRealnameWebViewCallback
) {
    JsFactory.register("getHTTPRequestHeaders", GetHTTPRequestHeadersBridge(this))
    // This ticket has no meta object, unlike the other ticket-based flows in this file.
    val actionTicketInfo = JSONObject().apply {
        put("actionType", "real_name")
        put("actionTicket", actionTicket)
    }
    JsFactory.register(
        "getActionTicketInfo",
        GetActionTicketInfoBridge(this, actionTicketInfo)
    )
    JsFactory.register("closeWeb", CloseWebBridge(this) {
        unRegisterVNRealnameBridges()
        LogUtils.i("VN Real Name Web Closed")
        callback.onClose(InternalErrorCode.CLOSE_NORMAL)
    })
    JsFactory.register(
        "resultCallback", WebNotifyBridge(this, object : WebNotifyBridge.IWebNotifyBridgeCallback {
            override fun onResultCallbackResult(
                type: WebNotifyBridge.ResultCallbackType, retCode: Int, dataJsonObject: JSONObject?
            ) {
                unRegisterVNRealnameBridges()
                callback.onSuccess()
                LogUtils.i("VN Real Name Web Result Callback, type = $type, retCode = $retCode, data = $dataJsonObject")
            }
        })
    )

    setDefaultCustomBackProcessor { index ->
        callback.onClose(index)
    }

    val url = TorvoVexWebUrlManager.get(VNRealnameUrl::class.java).url()
    LogUtils.i("VN Real Name Web url: $url")
    loadUrl(url)
}

/**
 * This flow never registers getActionTicketInfo, so only the three names it does register are
 * removed.
 */
private fun unRegisterEmailRegisterBridges() {
    JsFactory.unRegister("closeWeb")
    JsFactory.unRegister("resultCallback")
    JsFactory.unRegister("getHTTPRequestHeaders")
}

internal fun TorvoVexWebView.loadEmailRegisterWeb(callback: IEmailRegisterCallback?) {
    JsFactory.register("getHTTPRequestHeaders", GetHTTPRequestHeadersBridge(this))
    JsFactory.register("closeWeb", CloseWebBridge(this) {
        unRegisterEmailRegisterBridges()
        LogUtils.i("Email Register Web Closed")
        callback?.onClose(InternalErrorCode.CLOSE_NORMAL)
    })
    JsFactory.register(
        "resultCallback", WebNotifyBridge(this, object : WebNotifyBridge.IWebNotifyBridgeCallback {
            override fun onResultCallbackResult(
                type: WebNotifyBridge.ResultCallbackType, retCode: Int, dataJsonObject: JSONObject?
            ) {
                unRegisterEmailRegisterBridges()
                // With null data the safe call gives null, which is not false, so aid becomes "";
                // a missing or JSON-null key also gives "" because isNull is true for both.
                val aid = if (dataJsonObject?.isNull("account") == false)
                    dataJsonObject.getString("account") else ""
                // Example: {"account":"123","auth_ticket":null} yields aid "123" and ticket "" and
                // then onSuccess("123", "").
                val ticket = if (dataJsonObject?.isNull("auth_ticket") == false)
                    dataJsonObject.getString("auth_ticket") else ""
                LogUtils.i("Email Register Web Result Callback, type = $type, retCode = $retCode, dataJsonObject = $dataJsonObject")
                callback?.onSuccess(aid, ticket)
            }
        })
    )
    setDefaultCustomBackProcessor { index ->
        callback?.onClose(index)
    }

    val url = TorvoVexWebUrlManager.get(EmailRegisterUrl::class.java).url()
    LogUtils.i("Email Register Web url: $url")
    loadUrl(url)
}

/**
 * 防沉迷验证
 * */
internal fun TorvoVexWebView.loadGameAuthWeb(
    displayName: String, onSuccess: () -> Unit, onClose: (Int) -> Unit
) {
    // displayName goes in meta.account; there is no actionTicket in this ticket.
    val meta = JSONObject().apply { put("account", displayName) }
    val actionTicketInfo = JSONObject().apply {
        put("actionType", "game_auth")
        put("meta", meta)
    }

    JsFactory.run {
        register(
            "getActionTicketInfo",
            GetActionTicketInfoBridge(this@loadGameAuthWeb, actionTicketInfo)
        )
        register("getHTTPRequestHeaders", GetHTTPRequestHeadersBridge(this@loadGameAuthWeb))
        register("closeWeb", CloseWebBridge(this@loadGameAuthWeb) {
            // Clearing goes through unRegisterBridges here, not a flow-specific helper.
            unRegisterBridges()
            LogUtils.i("Game Auth Web Closed")
            onClose(InternalErrorCode.CLOSE_NORMAL)
        })
        register(
            "resultCallback",
            WebNotifyBridge(this@loadGameAuthWeb, object : WebNotifyBridge.IWebNotifyBridgeCallback {
                override fun onResultCallbackResult(
                    type: WebNotifyBridge.ResultCallbackType, retCode: Int, dataJsonObject: JSONObject?
                ) {
                    unRegisterBridges()
                    onSuccess()
                    LogUtils.i(
                        "Game Auth Web Result Callback, type = $type, retCode = $retCode, data = $dataJsonObject"
                    )
                }
            })
        )
    }

    setDefaultCustomBackProcessor { index ->
        onClose(index)
    }

    val url = TorvoVexWebUrlManager.get(GameAuthUrl::class.java).url()
    LogUtils.i("Game Auth Web url: $url")
    loadUrl(url)
}

/**
 * bindPlats and isGuest both feed the URL built below; the page receives no action ticket.
 */
internal fun TorvoVexWebView.loadUserCenterWeb(
    isGuest: Boolean,
    bindPlats: List<TorvoVexWebviewThirdPartyType>,
    callback: (UserCenterWebViewAction) -> Unit
) {
    JsFactory.register("getHTTPRequestHeaders", GetHTTPRequestHeadersBridge(this))
    JsFactory.register("closeWeb", CloseWebBridge(this) {
        unRegisterBridges()
        LogUtils.i("User Center Web Closed")
        callback(UserCenterWebViewAction.Close(InternalErrorCode.CLOSE_NORMAL))
    })
    // getThirdToken receives the same action callback, so that bridge reports to the caller
    // directly.
    JsFactory.register("getThirdToken", GetThirdTokenBridge(this, callback))
    JsFactory.register(
        "errorCallback", ErrorCallbackBridge(this) {
            LogUtils.i("User Center Web Error Callback, Token Invalid")
            callback(UserCenterWebViewAction.TokenInvalid)
        }
    )
    JsFactory.register(
        "resultCallback", WebNotifyBridge(this, object : WebNotifyBridge.IWebNotifyBridgeCallback {
            override fun onResultCallbackResult(
                type: WebNotifyBridge.ResultCallbackType, retCode: Int, dataJsonObject: JSONObject?
            ) {
                // The bridges are removed before the type is checked, so a rejected token or
                // unknown type still tears them down.
                unRegisterBridges()
                LogUtils.i("User Center Web Result Callback, type=$type, retCode=$retCode, data=$dataJsonObject")
                when (type) {
                    WebNotifyBridge.ResultCallbackType.CHANGE_PASSWORD -> {
                        val newToken = dataJsonObject?.optString("newToken")
                        // optString returns "" rather than null for a missing key, so both a null
                        // data object and an absent or empty "newToken" are rejected here.
                        if (newToken.isNullOrEmpty()) {
                            LogUtils.e("User Center Web WebNotifyBridge.invoke error: CHANGE_PASSWORD, token is null")
                            return
                        }
                        // The stored token is updated before PasswordChanged is sent, so the
                        // caller sees the new SToken when it handles the action.
                        AccountManager.updateToken(Token.SToken(newToken))
                        callback(UserCenterWebViewAction.PasswordChanged)
                    }
                    WebNotifyBridge.ResultCallbackType.SWITCH_ACCOUNT -> {
                        callback(UserCenterWebViewAction.AccountSwitched)
                    }
                    WebNotifyBridge.ResultCallbackType.DELETE_ACCOUNT -> {
                        callback(UserCenterWebViewAction.AccountDeleted)
                    }
                    else -> {
                        LogUtils.e("User Center Web WebNotifyBridge.invoke error: Unknown type $type. retCode=$retCode, data=$dataJsonObject")
                    }
                }
            }
        }
        )
    )
    setDefaultCustomBackProcessor { index ->
        callback(UserCenterWebViewAction.Close(index))
    }

    // The URL is built before the guest check, so the cookies below are set for the same URL that
    // is then loaded.
    val url = TorvoVexWebUrlManager.get(UserCenterUrl::class.java, isGuest, bindPlats).url()
    LogUtils.i("User Center Web url $url")
    // Guests load the page at once, with no token exchange and no cookies set.
    if (isGuest) {
        loadUrl(url)
    } else {
        // Signed-in users load the page only after the exchange succeeds; on failure the page is
        // never loaded.
        TorvoVexNonUI.exchangeTokens(
            listOf(4),
            object : ExchangeTokenCallback {
                override fun onSuccess(account: Account) {
                    LogUtils.i("User Center Web exchangeToken success")
                    // A missing cToken or aid is written as an empty cookie value, not skipped, so
                    // both cookies are always set before loading.
                    URLUtils.setCookie(
                        mapOf(
                            "cookie_token_v2" to (account.cToken?.tokenStr ?: ""),
                            "account_id_v2" to (account.aid ?: "")
                        ), url
                    )
                    loadUrl(url)
                }

                override fun onFailure(exception: AccountException) {
                    LogUtils.e("User Center Web failed to get cToken, ${exception.displayMsg} ${exception.debugMsg}")
                    // Only RET_TOKEN_INVALID maps to TokenInvalid; every other failure code
                    // becomes ExchangeTokenFailure.
                    if (exception.code == RetErrorCode.RET_TOKEN_INVALID) {
                        callback(UserCenterWebViewAction.TokenInvalid)
                    } else {
                        callback(UserCenterWebViewAction.ExchangeTokenFailure)
                    }
                }
            }
        )
    }
}

/**
 * 加载 成人认证无痛流程 界面
 *
 * @param ageGatePayload 成人认证所需的payload
 */
internal fun TorvoVexWebView.loadAgeVerifyWeb(
    ageGatePayload: String,
    callback: (AgeVerifyWebViewAction) -> Unit
) {
    // Only headers and closeWeb are registered, so closeWeb is the only bridge that reports to the
    // caller; no back processor is set in this function.
    JsFactory.register("getHTTPRequestHeaders", GetHTTPRequestHeadersBridge(this))
    JsFactory.register("closeWeb", CloseWebBridge(this) {
        unRegisterBridges()
        LogUtils.i("Age Verify Web Closed")
        callback(AgeVerifyWebViewAction.Close(InternalErrorCode.CLOSE_NORMAL))
    })

    // The payload is handed to the URL manager along with the URL class, and the URL built from
    // them is logged and loaded.
    val url = TorvoVexWebUrlManager.get(AgeVerifyUrl::class.java, ageGatePayload).url()
    LogUtils.i("Age Verify Web url: $url")
    loadUrl(url)
}
