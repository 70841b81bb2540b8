/*
 * Hosts passport pages in a JoyPadContentWebView. It hides the next button, sends new-window
 * requests to an outside page opener and refreshes navigation as pages load. For a
 * TorvoVexWebView, its callback drives the cover animations, and showErrorPage and onShowContent
 * hide and reveal the web view in turn. Each method that checks m__m runs its own body only when
 * m__m is null or its index (0, 1 or 2) is not redirected. Otherwise it returns what
 * invocationDispatch gives, cast to the method's type.
 */
package com.torvovex.ui.custom

import android.content.Context
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.webview.TorvoVexWebView

/**
 * WebView container for passport pages; a TorvoVexWebView gets loading, content and error callbacks
 * wired to the cover animations, and any other WebView gets only the chrome client.
 */
class PassportWebContainer(context: Context) : JoyPadContentWebView(context) {
    companion object {
        // Hotfix redirect hook, assigned by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        createWebParentView()

        // ivNext is nullable, so nothing happens when there is no next view; hasNextBtn also
        // reports false unless redirected.
        ivNext?.visibility = View.GONE
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                updateNavigationView()
            }

            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // Resolve the link target and open it outside the embedded view
                val mWebView = view
                // The message comes from the view's own handler; a null view or handler leaves
                // href and url null, so nothing opens.
                val href = mWebView?.handler?.obtainMessage()
                // This fills the message's data bundle, where the focused link's address is read
                // from the "url" key.
                mWebView?.requestFocusNodeHref(href)
                val url = href?.data?.getString("url")
                if (!url.isNullOrEmpty()) {
                    PassportOSWebHelper().openWebPage(url, true)
                }
                // Returning true reports the window request as handled, even when no url was
                // found.
                return true
            }
        }
        (webView as? TorvoVexWebView)?.setCallback(object : TorvoVexWebView.Callback {

            override fun onShowLoading() {
                PassportLogUtil.d("PassportWebContainer onShowLoading")
                startLoadingAnimation()
            }

            override fun onHideLoading() {
                PassportLogUtil.d("PassportWebContainer onHideLoading")
                // onHideLoading and onShowContent both play the success animation, but only
                // onShowContent makes the web view visible.
                loadingSuccessAnimation()
            }

            override fun onShowContent() {
                PassportLogUtil.d("PassportWebContainer onShowContent")
                loadingSuccessAnimation()
                // This undoes the GONE that showErrorPage sets, so a later successful load shows
                // the page again.
                webView.visibility = View.VISIBLE
            }

            override fun onShowError() {
                loadingErrorAnimation()
                // The error page also goes through showErrorPage's redirect check at index 0.
                showErrorPage()
            }

            override fun onReceivedTitle(title: String) {
                PassportLogUtil.d("PassportWebContainer onReceivedTitle $title")
            }
        })
        (webView as? TorvoVexWebView)?.webViewClient = PassportWebViewClient()
    }

    fun showErrorPage() {
        (if (null != m__m && m__m!!.isRedirect(
                0
            )
        ) {
            // The dispatch result is discarded; the outer "as? Unit" only makes both branches one
            // expression.
            m__m!!.invocationDispatch(0, this, *arrayOfNulls(0))
            Unit
        } else {
            PassportLogUtil.e("PassportWebContainer showErrorPage")
            showCoverView(BaseContentWebView.CoverViewType.ERROR_TIP)
            webView.visibility = View.GONE
        }) as? Unit
    }

    override fun hasNextBtn(): Boolean {
        return (if (null != m__m && m__m!!.isRedirect(
                1
            )
        ) {
            m__m!!.invocationDispatch(1, this, *arrayOfNulls(0))
        } else false) as Boolean
    }

    /**
     * Unless redirected, the view is always a TorvoVexWebView, so the casts in init succeed.
     */
    override fun initWebView(context: Context): WebView {
        // The context is passed through as the only dispatch argument.
        return (if (null != m__m && m__m!!.isRedirect(
                2
            )
        ) {
            m__m!!.invocationDispatch(2, this, context)
        } else TorvoVexWebView(context)) as WebView
    }

}
