/*
 * Decides, for each URL the share page navigates to, whether to close the hosting activity. A
 * close-action marker or the error page finishes the activity and consumes the navigation, and the
 * error page also logs an error. Any other URL returns false, so the web view loads it.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

import tieba.baidu.com.tiebasharesdk.util.LogUtils2;
import tieba.baidu.com.tiebasharesdk.util.StringUtils;

class ActivityUrlListener implements ShouldOverrideUrlListener {
	final TbShareWebviewActivity activity;

	ActivityUrlListener(TbShareWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		if (!StringUtils.isEmpty(url) && url.contains("action=closewebview")) {
			activity.finish();
			return true;
		}  else if(!StringUtils.isEmpty(url) && url.contains("http://static.tieba.baidu.com/tb/error.html")) {
			activity.finish();
			LogUtils2.logError("share error");
			return true;
		}
		return false;
	}
}
