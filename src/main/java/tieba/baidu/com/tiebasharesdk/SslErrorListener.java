/*
 * Callback contract notified of certificate errors on the share page, receiving the web view, its
 * handler and the error.
 */
package tieba.baidu.com.tiebasharesdk;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface SslErrorListener {
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
