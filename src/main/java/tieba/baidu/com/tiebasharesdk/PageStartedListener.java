/*
 * Callback contract notified when the share web view starts loading a page, given that page's URL.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

public interface PageStartedListener {
	public void onPageStarted(WebView view, String url);
}
