/*
 * A singleton that creates web views and releases them; each view from getWebView is meant to pass
 * through onDestroy once its page is gone.
 */
package com.landaRen.support.view;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/** Makes the SDK's web views and tears them down when their page is gone. */
public class WebViewManager {
    private static final WebViewManager INSTANCE = new WebViewManager();

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    public WebView getWebView(Context context) {
        return new WebView(context);
    }

    public void onDestroy(WebView webView) {
        if (webView == null) return;
        webView.stopLoading();
        // The view is detached from its parent before destroy(), which expects a view that is no
        // longer in the hierarchy.
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }
}
