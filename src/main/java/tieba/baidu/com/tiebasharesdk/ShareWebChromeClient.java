/*
 * Guards JavaScript dialogs raised by the share page. Each handler allows the default dialog
 * behavior only when the web view's context is an activity that ActivityUtils reports as valid.
 * Otherwise it returns true, so the web view treats the dialog as handled and none is shown.
 */
package tieba.baidu.com.tiebasharesdk;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import tieba.baidu.com.tiebasharesdk.util.ActivityUtils;

/**
 * 拦截wevbview 的一些alert
 *
 */
class ShareWebChromeClient extends WebChromeClient {

	final ShareWebView webView;

	ShareWebChromeClient(ShareWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// Returning true claims the dialog, so no window is created for a non-activity context or
		// for an activity that fails the validity check; the same two checks repeat in the three
		// handlers below.
		if (!(webView.getContext() instanceof Activity)) {
			return true;
		}
		Activity activity = (Activity) webView.getContext();

		if (!ActivityUtils.isActivityValid(activity)) {
			return true;
		}
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
		if (!(webView.getContext() instanceof Activity)) {
			return true;
		}
		Activity activity = (Activity) webView.getContext();

		if (!ActivityUtils.isActivityValid(activity)) {
			return true;
		}
		return super.onJsBeforeUnload(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		if (!(webView.getContext() instanceof Activity)) {
			return true;
		}
		Activity activity = (Activity) webView.getContext();

		if (!ActivityUtils.isActivityValid(activity)) {
			return true;
		}
		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		if (!(webView.getContext() instanceof Activity)) {
			return true;
		}
		Activity activity = (Activity) webView.getContext();

		if (!ActivityUtils.isActivityValid(activity)) {
			return true;
		}
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

}
