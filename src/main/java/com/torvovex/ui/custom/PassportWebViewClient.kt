/*
 * Decides key events for passport web pages. The m__m redirect at index 0 is checked first. Then
 * JoyPadWebViewClientHelper may claim the event using the view's context. Only if neither does is
 * the event left to BaseWebViewClient.
 */
package com.torvovex.ui.custom

import android.view.KeyEvent
import android.webkit.WebView

import com.landaRen.support.web.JoyPadWebViewClientHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.webview.webclient.BaseWebViewClient

class PassportWebViewClient : BaseWebViewClient() {
    companion object {
        // Hotfix redirect hook, assigned by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        return (if (null != m__m && m__m!!.isRedirect(
                0
            )
        ) {
            // The arguments are passed in declared order, view then event.
            m__m!!.invocationDispatch(0, this, *arrayOf(view, event))
        } else if (JoyPadWebViewClientHelper.shouldOverrideKeyEvent(view?.context, event)) {
            true
        } else {
            super.shouldOverrideKeyEvent(view, event)
        }) as Boolean
    }
}
