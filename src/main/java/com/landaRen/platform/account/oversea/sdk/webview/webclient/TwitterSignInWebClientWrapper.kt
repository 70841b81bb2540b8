/*
 * Adapts the Twitter sign-in client hooks to an optional ITwitterSignInCallback and logs each
 * event. After a token arrives or the page closes, it also asks JsFactory to unregister the
 * getHTTPRequestHeaders bridge. So those two hooks end the flow, while an error page leaves the
 * bridge registered.
 */
package com.landaren.platform.account.oversea.sdk.webview.webclient

import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInCallback
import com.landaren.platform.account.oversea.sdk.webview.js.JsFactory

@Suppress("SpellCheckingInspection")
open class TwitterSignInWebClientWrapper(val callback: ITwitterSignInCallback?) :
    TwitterSignInWebClient() {

    override fun onAccessTokenGot(accessToken: String) {
        // The callback hears about the success before the bridge is unregistered.
        callback?.onSuccess(accessToken)
        unRegisterBridges()
        LogUtils.i("loadTwitterSignInWeb, onAccessTokenGot is called")
    }

    @Suppress("DEPRECATION")
    override fun onAccessTokenError() {
        callback?.onError()
        LogUtils.i("loadTwitterSignInWeb, onAccessTokenError is called")
    }

    override fun onShowErrorPage() {
        callback?.onShowErrorPage()
        LogUtils.i("loadTwitterSignInWeb, onShowErrorPage is called")
    }

    override fun onClose() {
        // A close sent by the page always reports InternalErrorCode.CLOSE_NORMAL.
        callback?.onClose(InternalErrorCode.CLOSE_NORMAL)
        unRegisterBridges()
        LogUtils.i("loadTwitterSignInWeb, onClose is called")
    }

    /**
     * Unregisters only the bridge under this one name.
     */
    private fun unRegisterBridges() {
        JsFactory.unRegister("getHTTPRequestHeaders")
    }
}
