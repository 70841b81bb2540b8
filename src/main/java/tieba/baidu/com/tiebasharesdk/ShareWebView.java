/*
 * Web view that hosts the share page and exposes listener slots, which ShareWebViewClient reads
 * when page, error, SSL and navigation events arrive. Only the single-argument constructor runs
 * initWebView, which enables JavaScript, disables the cache, extends the user agent and installs
 * the custom view and chrome clients. The other constructors keep default settings. The loaded
 * flag is set by the client when a page finishes, and destroy() drops every listener reference
 * after the platform teardown.
 */
package tieba.baidu.com.tiebasharesdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShareWebView extends WebView {

	/**
	 * Package-visible so ShareWebViewClient can read these slots directly; a null slot means that
	 * event is not forwarded.
	 */
	ShouldOverrideUrlListener urlOverrideListener = null;
	private WebViewClient webViewClient;
	private ShouldOverrideUrlListener unusedUrlListener = null;
	PageStartedListener pageStartedListener = null;
	PageFinishedListener pageFinishedListener = null;
	ErrorListener errorListener = null;
	SslErrorListener sslErrorListener = null;
	private Context context = null;

	/**
	 * Set true by ShareWebViewClient once a page finishes loading, and not reset afterward by the
	 * shown code.
	 */
	boolean loaded = false;

	public ShareWebView(Context context) {
		super(context);

		this.context = context;
		initWebView();
	}

	public ShareWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShareWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
	}

	public void initWebView() {
		getSettings().setJavaScriptEnabled(true);// 支持js
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不用缓存
		String oldAgent = getSettings().getUserAgentString();
		int version = SdkConfig2.clientVersion;
		// The version goes at the very end of the agent after a slash, so with clientVersion 1 the
		// agent ends in /1.
		String newAgent = oldAgent + " tieba/" + version;
		getSettings().setUserAgentString(newAgent);
		// Lets a page loaded over HTTPS also load resources over plain HTTP.
		getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//允许加载混合内容
		webViewClient = new ShareWebViewClient(this);
		setWebViewClient(webViewClient);
		setWebChromeClient(new ShareWebChromeClient(this));
		removeJavascriptInterface("searchBoxJavaBridge_");    //移除系统默认注入的js接口
	}

	public void setUrlOverrideListener(ShouldOverrideUrlListener urlOverrideListener) {
		this.urlOverrideListener = urlOverrideListener;
	}

	public void setPageFinishedListener(PageFinishedListener listener) {
		this.pageFinishedListener = listener;
	}

	public void setPageStartedListener(PageStartedListener listener) {
		pageStartedListener = listener;
	}

	public void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	public void setSslErrorListener(SslErrorListener listener) {
		sslErrorListener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public void destroy() {
		super.destroy();

		webViewClient = null;
		urlOverrideListener = null;
		context = null;
		unusedUrlListener = null;
		pageStartedListener = null;
		pageFinishedListener = null;
		errorListener = null;
		sslErrorListener = null;
	}

}
