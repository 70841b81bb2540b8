/*
 * Adds gamepad key handling to the Twitter sign-in web client. Key events are offered first to
 * JoyPadWebViewClientHelper, and only those it does not consume fall through to
 * TwitterSignInWebClientWrapper, which also receives the sign-in callback.
 */
package com.torvovex.ui.custom

import android.view.KeyEvent
import android.webkit.WebView

import com.landaRen.support.web.JoyPadWebViewClientHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInCallback
import com.landaren.platform.account.oversea.sdk.webview.webclient.TwitterSignInWebClientWrapper

class PassportTwitterSignInWebViewClient(callback: ITwitterSignInCallback?) :
    TwitterSignInWebClientWrapper(callback) {
    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        // A redirect must return a non-null Boolean because of the cast.
        if (m__m?.isRedirect(0) == true) {
            return m__m?.invocationDispatch(0, this, view, event) as Boolean
        }

        // When view is null, a null context is passed on.
        if (JoyPadWebViewClientHelper.shouldOverrideKeyEvent(view?.context, event)) {
            return true
        }
        return super.shouldOverrideKeyEvent(view, event)
    }

    companion object {
        // Redirect hook, assigned by the hotfix runtime.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
