/*
 * Callback contract for page load errors, receiving the error code, description and failing URL
 * that the web view reports.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

public interface ErrorListener {
	public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl);
}
