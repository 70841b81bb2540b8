/*
 * Callback contract notified when the share web view finishes loading a page, given that page's
 * URL.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

public interface PageFinishedListener {
	public void onPageFinished(WebView view, String url);
}
