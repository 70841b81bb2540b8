/*
 * Translates the web view's page, error, SSL and navigation events into calls on the owning
 * ShareWebView's listener slots. Each slot is read when its event fires, so listeners set after
 * construction still receive events.
 */
package tieba.baidu.com.tiebasharesdk;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用于在webview中处理url的跳转和各种事件
 *
 */
public class ShareWebViewClient extends WebViewClient {

	final ShareWebView webView;

	public ShareWebViewClient(ShareWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		webView.loaded = true;
		if (webView.pageFinishedListener != null) {
			webView.pageFinishedListener.onPageFinished(view, url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		if (webView.pageStartedListener != null) {
			webView.pageStartedListener.onPageStarted(view, url);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		if (webView.errorListener != null) {
			webView.errorListener.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

		// The handler is cancelled before any listener runs, so a load with a certificate error
		// always stops and the listener can only observe the error.
		if (handler != null) {
			handler.cancel();
		}

		if (webView.sslErrorListener != null) {
			webView.sslErrorListener.onReceivedSslError(view, handler, error);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// With no override listener the platform default decides; otherwise the listener's return
		// value decides whether the web view skips loading the URL.
		if (webView.urlOverrideListener == null) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		return webView.urlOverrideListener.shouldOverrideUrl(view, url);
	}

}
