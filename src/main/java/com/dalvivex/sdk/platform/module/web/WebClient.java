package com.dalvivex.sdk.platform.module.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

@Deprecated
public class WebClient extends WebViewClient {
    /**
     * The same prefix as the literal that shouldOverrideUrlLoading checks URLs against.
     */
    public static final String URL_KEY = "uniwebview://";
    public LoadUrlSubscriber mSubscriber;

    public static RuntimeDirector m__m;
    /**
     * onSuccess receives the raw query values, and either may be null when its parameter is
     * absent. finish receives the URL of a finished page, and onError fires only for main-frame
     * errors.
     */
    public interface LoadUrlSubscriber {
        void onSuccess(String username, String password);

        void onError();

        void finish(String url);
    }

    public WebClient() {
    }

    public void setSubscriber(LoadUrlSubscriber subscriber) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{subscriber});
        } else {
            this.mSubscriber = subscriber;
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (m__m != null && m__m.isRedirect(1)) {
            return (boolean) m__m.invocationDispatch(1, this, new Object[]{view, url});
        } else {
            // uniwebview URLs carry credentials in their query, so only the scheme is logged for them
            LogUtils.d("shouldOverrideUrlLoading url :" + (url != null && url.startsWith("uniwebview://") ? "uniwebview://" : url));
            // Empty or non-uniwebview URLs get default handling. Every uniwebview URL returns true
            // so the WebView never tries to load the custom scheme, even when its host is neither
            // register nor login.
            if (TextUtils.isEmpty(url) || !url.startsWith("uniwebview://")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                Uri uri = Uri.parse(url);
                String host = uri.getAuthority();
                if ("register".equals(host) || "login".equals(host)) {
                    String username = uri.getQueryParameter("username");
                    String password = uri.getQueryParameter("password");
                    if (this.mSubscriber != null) {
                        this.mSubscriber.onSuccess(username, password);
                    }
                }

                return true;
            }
        }
    }

    public void onPageFinished(WebView view, String url) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{view, url});
        } else {
            LogUtils.i("onPageFinished");
            if (this.mSubscriber != null) {
                this.mSubscriber.finish(url);
            }

            super.onPageFinished(view, url);
        }
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{view, request, error});
        } else {
            LogUtils.d("onReceivedError new:" + error);
            // Only a main-frame error with a subscriber present goes to onError, and the base
            // handler is then skipped. Subresource errors and errors with no subscriber fall
            // through to super.
            if (this.mSubscriber != null && request != null && request.isForMainFrame()) {
                this.mSubscriber.onError();
            } else {
                super.onReceivedError(view, request, error);
            }
        }

    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{view, request, error});
        } else {
            LogUtils.d("onReceivedError new:" + error);
            super.onReceivedHttpError(view, request, error);
        }

    }
}
