/*
 * Callback contract that returns true when it handles a navigation itself, so the web view does
 * not load the URL.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

public interface ShouldOverrideUrlListener {
    public boolean shouldOverrideUrl(WebView view, String url);
}
