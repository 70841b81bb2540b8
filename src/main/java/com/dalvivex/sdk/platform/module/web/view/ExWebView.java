/*
 * Shows web content in a WebView shared through WebViewManager. It wires a BaseWebClient, a
 * WebChromeClient and a JavaScript bridge onto that WebView, and it uses load events to switch its
 * loading and error covers. The constructor stores the type and client, then init installs all
 * three, registering this view as the client's subscriber. isSuccess is set true by onStart and
 * false by onError for http URLs, and finish ends loading only while it is still true and progress
 * is 100. On detach the WebView is handed back to WebViewManager.
 */
package com.dalvivex.sdk.platform.module.web.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.basewebview.common.view.BaseContentWebView;
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.js.JsBridge;
import com.torvinor.support.basewebview.track.WebViewTracker;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.view.WebViewManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.module.web.WebManager;
import com.dalvivex.sdk.platform.module.web.webclient.BaseWebClient;

public class ExWebView extends JoyPadContentWebView implements BaseWebClient.LoadUrlSubscriber {
    public static final int ID_REFRESH = 1;
    public static final int ID_NEXT = 2;
    public static final int ID_BACK = 3;
    public int type;
    /**
     * Stays false after an error until the next onStart, which keeps finish from replacing the
     * error cover with the finished state.
     */
    public boolean isSuccess;
    public BaseWebClient webClient;
    public static RuntimeDirector m__m;

    public ExWebView(Context context, int type, String url, BaseWebClient webClient, boolean isOsPassportV2URL) {
        super(context);
        this.type = type;
        this.webClient = webClient;
        // finish passes this track type to WebViewTracker.performance.
        webViewTrackType = 3;
        setOsPassportV2URL(isOsPassportV2URL);
        // init must run after webClient is assigned, because initSetting calls
        // webClient.setSubscriber and would throw on a null client.
        init();
    }

    /**
     * Returns true when the press was consumed. On passport V2 pages it always is, and the page
     * script is asked to publish a back action. Otherwise history goes back if it can, and false
     * leaves the press to the caller.
     */
    public boolean onBackPressed() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
        } else {
            // 兼容passportV2和其它H5页
            if (isOsPassportV2URL()) {
                String js = "javascript:miHoYoGameJSSDK.publish({type:'accountActionBack'})";
                getWebView().evaluateJavascript(js, new ValueCallback<String>() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void onReceiveValue(String value) {
                        if (m__m != null && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, new Object[]{value});
                        } else {
                            // An empty script result is logged as an error, and any other value is
                            // ignored.
                            if (TextUtils.isEmpty(value)) {
                                ComboLog.d("executeJs accountActionBack error");
                            }

                        }
                    }
                });
                return true;
            } else if (getWebView().canGoBack()) {
                getWebView().goBack();
                return true;
            }
            return false;
        }
    }

    @Override
    public WebView initWebView(Context context) {
        if (m__m != null && m__m.isRedirect(8)) {
            return (WebView) m__m.invocationDispatch(8, this, new Object[]{context});
        } else {
            // The WebView is obtained with the application context rather than this view's
            // context, and onDetachedFromWindow hands it back.
            return WebViewManager.getInstance().getWebView(context.getApplicationContext());
        }
    }

    private void init() {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, ArrayHelper.EMPTY);
        } else {
            createWebParentView();
            initSetting();


            getWebView().setWebChromeClient(new WebChromeClient() {
                public static RuntimeDirector m__m;

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (m__m != null && m__m.isRedirect(0)) {
                        m__m.invocationDispatch(0, this, new Object[]{view, newProgress});
                    } else {
                        LogUtils.d("onProgressChanged:" + newProgress);
                        // Each progress step refreshes the navigation bar.
                        updateNavigationView();
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (m__m != null && m__m.isRedirect(1)) {
                        m__m.invocationDispatch(1, this, new Object[]{view, title});
                    } else {
                        // A title starting with "http", which also covers "https", is taken as a
                        // bare URL and not shown.
                        if (!title.startsWith("http") && !title.startsWith("https"))
                            updateTitle(title);
                        super.onReceivedTitle(view, title);
                    }
                }

                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    if (m__m != null && m__m.isRedirect(2)) {
                        return (boolean) m__m.invocationDispatch(2, this, new Object[]{view, isDialog, isUserGesture, resultMsg});
                    } else {
                        // For passport pages no new window is created. Instead,
                        // requestFocusNodeHref fills msg with the focused link's data, and its
                        // "url" entry is opened through WebManager.openWebWindow. True is returned
                        // even when no URL was found or the lookup threw, so resultMsg is never
                        // used.
                        if(isOsPassportV2URL()) {
                            try {
                                WebView tempView = view;
                                Handler handler = view.getHandler();
                                Message msg = handler.obtainMessage();
                                tempView.requestFocusNodeHref(msg);
                                String url = msg.getData().getString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    WebManager.getInstance().openWebWindow(url);
                                }
                            } catch (Throwable e) {
                                ComboLog.e("PassportV2 open protocol error");
                            }
                            return true;
                        } else {
                            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                        }
                    }
                }
            });

            // Page script reaches the bridge through the name given as the second argument.
            JsBridge jsBridge = new JsBridge(getWebView(), WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL, WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.getWebviewType());
            getWebView().addJavascriptInterface(jsBridge, "MiHoYoSDKInvoke");
        }


    }

    private void initSetting() {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, ArrayHelper.EMPTY);
        } else {
            // Subscribing before the client is installed means events from the first load already
            // reach this view.
            webClient.setSubscriber(this);
            getWebView().setWebViewClient(webClient);
        }

    }

    @Override
    public void onStart() {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, ArrayHelper.EMPTY);
        } else {
            isSuccess = true;
            // The loading indicator starts only when a navigation bar exists and is visible.
            if (isNavigationExist() && getNavigationBar().getVisibility() == View.VISIBLE) {
                webLoadingStart();
            }
        }
    }

    @Override
    public void finish(WebView view, String url) {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{view, url});
        } else {
            // If finish arrives with progress 80, nothing happens. If it arrives with progress 100
            // after a successful start, loading ends and performance is reported with
            // launchWebViewID and webViewTrackType.
            if (isSuccess && view != null && view.getProgress() == 100) {
                webLoadingFinish();
                WebViewTracker.performance(view, launchWebViewID, webViewTrackType);
            }

        }
    }

    @Override
    public void onError(String url) {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{url});
        } else {
            // Only URLs starting with "http" (https included) switch to the error tip. Errors for
            // other schemes leave isSuccess unchanged.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                isSuccess = false;
                webLoadingError(BaseContentWebView.CoverViewType.ERROR_TIP);
                loadingErrorAnimation();
            }

        }
    }

    @Override
    public void updateTitle(String title) {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[]{title});
        }

    }

    /**
     * Display types held in the type field. WebManager sends 1 by default and 2 from
     * openWebWindow.
     */
    public interface Type {
        int NAVIGATION = 1;
        int SIMPLE = 2;
        int OTHER = 3;
        int BIND_FIND_PWD = 4;
        int WX_PAY = 5;
        int TWITTER_LOGIN = 6;
        int REAL_NAME = 7;
        int TRANSPARENT = 8;
    }

    /**
     * Values sent in the "specific_mode" extra, where openWebWindow uses WEB_IN_WEB.
     */
    public interface SpecificMode {
        String UNSPECIFIED = "unspecified";
        String WEB_IN_WEB = "web_in_web";
    }

    @Override
    public void onDetachedFromWindow() {
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, ArrayHelper.EMPTY);
        } else {
            super.onDetachedFromWindow();
            // The base detach runs first, and then the shared WebView is returned to
            // WebViewManager.
            WebViewManager.getInstance().onDestroy(getWebView());
        }
    }
}
