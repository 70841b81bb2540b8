package com.landaRen.sdk.webview.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.utils.LogUtils;
import com.landaRen.sdk.webview.common.utils.UnityUtils;
import com.landaRen.support.view.WebViewManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The page of one named web view. Links with the uniwebview:// scheme are messages for the game:
 * they go to the listener when one is set, else to the Unity object named like the web view.
 */
public class ContentWebView extends FrameLayout {
    /**
     * Prefix of links meant for the game rather than for loading.
     */
    public static final String URL_KEY = "uniwebview://";
    private final String name;
    private final WebView webView;
    private Function1<String, Unit> uniWebViewListener;

    public ContentWebView(Context context, String name) {
        super(context);
        this.name = name;
        // The WebView comes from the shared manager, and the holder destroys it through that
        // manager on close.
        webView = WebViewManager.getInstance().getWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // This client replaces any client already set on the WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a uniwebview link; other links
                // load as usual.
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.d("onPageStarted " + ContentWebView.this.name + ": " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The shared listener hears page finishes from every named web view, not only this
                // one.
                if (MiHoYoWebview.listener != null) MiHoYoWebview.listener.onPageFinish();
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() { return webView; }

    public void setUniWebViewListener(Function1<String, Unit> listener) { uniWebViewListener = listener; }

    /** Returns true when the url was a message for the game rather than a page to open. */
    public boolean handleUrl(String url) {
        // A null url or any other scheme is left to the WebView.
        if (url == null || !url.startsWith(URL_KEY)) return false;
        // the page muted the game's music; hide() turns it back on
        if (url.startsWith(URL_KEY + "mutebgm")) MiHoYoWebview.bgmMuteWebViewSet.add(name);
        // These are prefix matches and only mark this name in the shared set. The link still goes
        // on to the game below.
        if (url.startsWith(URL_KEY + "unmutebgm")) MiHoYoWebview.bgmMuteWebViewSet.remove(name);
        // When a listener is set it takes the message instead of Unity; the two never both receive
        // it.
        if (uniWebViewListener != null) uniWebViewListener.invoke(url);
        else UnityUtils.sendUnityMessage(name, "OnGetUniWebViewMessage", url);
        return true;
    }
}
