/*
 * Reacts to share page load errors only by logging the error code, description and failing URL as
 * one comma-separated line.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

import tieba.baidu.com.tiebasharesdk.util.LogUtils2;

class ErrorLogListener implements ErrorListener {

	final TbShareWebviewActivity activity;

	ErrorLogListener(TbShareWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		LogUtils2.logError(errorCode + "," + description + "," + failingUrl);
	}
}
