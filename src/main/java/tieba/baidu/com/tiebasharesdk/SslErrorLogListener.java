/*
 * Responds to certificate errors on the share page only by logging the error's string form; by
 * then ShareWebViewClient has already cancelled the load.
 */
package tieba.baidu.com.tiebasharesdk;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import tieba.baidu.com.tiebasharesdk.util.LogUtils2;

class SslErrorLogListener implements SslErrorListener {

	final TbShareWebviewActivity activity;

	SslErrorLogListener(TbShareWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		LogUtils2.logError(error.toString());
	}
}
