package com.torvinor.support.basewebview.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.UUID;

/**
 * A web page in a frame: a navigation bar (back, next, refresh, title, close, loading progress) above
 * the web view, and a cover over the page that shows loading or an error tip.
 */
public class BaseContentWebView extends FrameLayout {
    public enum CoverViewType { LOADING, ERROR_TIP }

    private static final int ID_REFRESH = 1, ID_NEXT = 2, ID_BACK = 3;

    protected String launchWebViewID = UUID.randomUUID().toString();
    protected int webViewTrackType;
    private boolean osPassportV2URL;
    private WebView webView;
    private LinearLayout navigationBar;
    protected Button ivBack;
    protected Button ivNext;
    protected Button ivRefresh;
    protected Button ivClose;
    private TextView tvTitle;
    private ProgressBar progressBar;
    private TextView coverView;
    private OnClickListener backListener;
    private OnClickListener closeListener;

    public BaseContentWebView(Context context) {
        super(context);
    }

    public WebView initWebView(Context context) {
        return new WebView(context);
    }

    public boolean hasNextBtn() {
        return true;
    }

    /** Builds the bar, the web view (from {@link #initWebView}) and the cover; call once before using them. */
    public void createWebParentView() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        navigationBar = new LinearLayout(context);
        navigationBar.setGravity(Gravity.CENTER_VERTICAL);
        navigationBar.setBackgroundColor(Color.WHITE);
        ivBack = navButton("<", ID_BACK, v -> {
            if (backListener != null) backListener.onClick(v);
            else if (webView.canGoBack()) webView.goBack();
        });
        ivNext = navButton(">", ID_NEXT, v -> { if (webView.canGoForward()) webView.goForward(); });
        ivRefresh = navButton("\u21bb", ID_REFRESH, v -> webView.reload());
        if (!hasNextBtn()) ivNext.setVisibility(GONE);
        tvTitle = new TextView(context);
        tvTitle.setSingleLine(true);
        tvTitle.setGravity(Gravity.CENTER);
        navigationBar.addView(tvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        navigationBar.addView(progressBar, new LinearLayout.LayoutParams(getPx(24), getPx(24)));
        ivClose = navButton("\u00d7", View.NO_ID, v -> { if (closeListener != null) closeListener.onClick(v); });
        root.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(44)));
        FrameLayout page = new FrameLayout(context);
        webView = initWebView(context);
        page.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new TextView(context);
        coverView.setGravity(Gravity.CENTER);
        coverView.setBackgroundColor(Color.WHITE);
        coverView.setVisibility(GONE);
        coverView.setOnClickListener(v -> { hideCoverView(); webView.reload(); });
        page.addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private Button navButton(String text, int id, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        if (id != View.NO_ID) button.setId(id);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        navigationBar.addView(button, new LinearLayout.LayoutParams(getPx(44), getPx(44)));
        return button;
    }

    protected int getPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public WebView getWebView() { return webView; }

    public View getNavigationBar() { return navigationBar; }

    public boolean isNavigationExist() { return navigationBar != null; }

    public boolean isOsPassportV2URL() { return osPassportV2URL; }

    public void setOsPassportV2URL(boolean osPassportV2URL) { this.osPassportV2URL = osPassportV2URL; }

    public void setBackOnClickListener(OnClickListener listener) { backListener = listener; }

    public void setCloseOnClickListener(OnClickListener listener) { closeListener = listener; }

    /** Back and next follow the page history. */
    public void updateNavigationView() {
        if (webView == null || ivBack == null) return;
        ivBack.setEnabled(webView.canGoBack() || backListener != null);
        ivNext.setEnabled(webView.canGoForward());
    }

    public void updateTitle(String title) {
        if (tvTitle != null) tvTitle.setText(title);
    }

    public void startLoadingAnimation() {
        if (progressBar != null) progressBar.setVisibility(VISIBLE);
    }

    public void loadingSuccessAnimation() {
        if (progressBar != null) progressBar.setVisibility(GONE);
    }

    public void loadingErrorAnimation() {
        if (progressBar != null) progressBar.setVisibility(GONE);
    }

    public void webLoadingStart() {
        hideCoverView();
        startLoadingAnimation();
    }

    public void webLoadingFinish() {
        hideCoverView();
        loadingSuccessAnimation();
        updateNavigationView();
    }

    public void webLoadingError(CoverViewType type) {
        showCoverView(type);
    }

    public void showCoverView(CoverViewType type) {
        if (coverView == null) return;
        coverView.setText(type == CoverViewType.ERROR_TIP ? "Network error, tap to retry" : "Loading...");
        coverView.setClickable(type == CoverViewType.ERROR_TIP);
        coverView.setVisibility(VISIBLE);
    }

    public void hideCoverView() {
        if (coverView != null) coverView.setVisibility(GONE);
    }
}
