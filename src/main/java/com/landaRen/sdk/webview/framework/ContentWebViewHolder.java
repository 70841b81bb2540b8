/*
 * Builds a ContentWebView, adds it full size and GONE to the activity's content view, and sends
 * its back key either to page history or to close. show and hide toggle visibility and the two
 * hidden flags. setFrame and setFrameSupportDynamicDpi turn game-sized coordinates into pixel size
 * and margins through place. close removes the view, hands the WebView to WebViewManager, and
 * removes the name from MiHoYoWebview while this holder is still the one registered.
 */
package com.landaRen.sdk.webview.framework;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.support.view.WebViewManager;

import org.json.JSONObject;

/**
 * One named web view laid over the game's activity. It starts hidden; the frame is given in the
 * game's (Unity's) screen size and scaled to the activity's content view.
 */
public class ContentWebViewHolder {
    private final Activity activity;
    private final String name;
    private final int animOption;
    private final ContentWebView contentWebView;
    /**
     * Starts true because the view is added GONE until show is called.
     */
    private boolean hide = true;
    /**
     * Set only by hideDueToLifeCycle and cleared by show or hide, so callers can tell lifecycle
     * hides from deliberate ones.
     */
    private boolean hideDueToLifeCycle;
    private boolean backEnabled = true;

    public ContentWebViewHolder(Activity activity, String name) {
        this(activity, name, 0);
    }

    public ContentWebViewHolder(Activity activity, String name, int animOption) {
        this.activity = activity;
        this.name = name;
        this.animOption = animOption;
        contentWebView = new ContentWebView(activity, name);
        contentWebView.setVisibility(View.GONE);
        contentWebView.getWebView().setOnKeyListener((v, keyCode, event) -> {
            // Reacts only to the release of the back key; the press and all other keys fall
            // through to the web view.
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
            // With back disabled the key is still consumed, so nothing happens.
            if (!backEnabled) return true;
            if (contentWebView.getWebView().canGoBack()) contentWebView.getWebView().goBack();
            else close();
            return true;
        });
        root().addView(contentWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private ViewGroup root() {
        return activity.findViewById(android.R.id.content);
    }

    public ContentWebView getContentWebView() { return contentWebView; }

    public String getUserAgent() { return contentWebView.getWebView().getSettings().getUserAgentString(); }

    public void setUserAgent(String userAgent) { contentWebView.getWebView().getSettings().setUserAgentString(userAgent); }

    public void load(String url) { contentWebView.getWebView().loadUrl(url); }

    public void show() {
        hide = false;
        hideDueToLifeCycle = false;
        contentWebView.setVisibility(View.VISIBLE);
        // Any nonzero animOption fades the page in; zero shows it at once.
        if (animOption != 0) contentWebView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
        // Focus lets the web view receive the back key handled above.
        contentWebView.getWebView().requestFocus();
    }

    public void hide() {
        hide = true;
        hideDueToLifeCycle = false;
        contentWebView.setVisibility(View.GONE);
    }

    public void hideDueToLifeCycle() {
        // hide clears the lifecycle flag, so the flag must be set after that call.
        hide();
        hideDueToLifeCycle = true;
    }

    public boolean isHide() { return hide; }

    public boolean isHideDueToLifeCycle() { return hideDueToLifeCycle; }

    public void setZoomEnable(boolean enabled) {
        contentWebView.getWebView().getSettings().setSupportZoom(enabled);
        contentWebView.getWebView().getSettings().setBuiltInZoomControls(enabled);
        contentWebView.getWebView().getSettings().setDisplayZoomControls(false);
    }

    public void setFrame(int x, int y, int width, int height, int unityWidth, int unityHeight) {
        View root = root();
        // The scale is content view size over game size. For example, 2160 px over 1080 gives 2,
        // so x=100 becomes a 200 px margin. An unknown size on either side keeps a scale of 1.
        float sx = unityWidth > 0 && root.getWidth() > 0 ? (float) root.getWidth() / unityWidth : 1f;
        float sy = unityHeight > 0 && root.getHeight() > 0 ? (float) root.getHeight() / unityHeight : 1f;
        place(x * sx, y * sy, width * sx, height * sy);
    }

    /** As setFrame; with no game screen size the numbers are taken at the game's dpi. */
    public void setFrameSupportDynamicDpi(int x, int y, int width, int height, int unityWidth, int unityHeight, float dpi) {
        // The dpi path is taken only when a game size is missing and dpi is positive.
        if (unityWidth > 0 && unityHeight > 0 || dpi <= 0) {
            setFrame(x, y, width, height, unityWidth, unityHeight);
            return;
        }
        // For example, a 480 dpi screen with a game dpi of 240 gives s=2.
        float s = activity.getResources().getDisplayMetrics().densityDpi / dpi;
        place(x * s, y * s, width * s, height * s);
    }

    private void place(float x, float y, float width, float height) {
        // The rounded size and top-left margins give an absolute frame inside the content view.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Math.round(width), Math.round(height));
        lp.leftMargin = Math.round(x);
        lp.topMargin = Math.round(y);
        contentWebView.setLayoutParams(lp);
    }

    public String getNativeScreenInfo() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        View root = root();
        try {
            // Before layout the view's size is 0, so the display size is used instead.
            return new JSONObject().put("width", root.getWidth() > 0 ? root.getWidth() : dm.widthPixels)
                    .put("height", root.getHeight() > 0 ? root.getHeight() : dm.heightPixels)
                    .put("density", dm.density).put("dpi", dm.densityDpi).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public void setBouncesEnabled(boolean enabled) {
        contentWebView.getWebView().setOverScrollMode(enabled ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }

    public void setBackEnabled(boolean enabled) { backEnabled = enabled; }

    public void hideNavigationBar(boolean enabled) {
        contentWebView.setSystemUiVisibility(enabled
                ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
    }

    /** Tears the page down and forgets the name. */
    public void close() {
        hide();
        root().removeView(contentWebView);
        WebViewManager.getInstance().onDestroy(contentWebView.getWebView());
        // A newer holder registered under the same name is left in place.
        if (MiHoYoWebview.get(name) == this) MiHoYoWebview.remove(name);
        if (MiHoYoWebview.listener != null) MiHoYoWebview.listener.onClose();
    }
}
