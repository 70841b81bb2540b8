/*
 * Shows the share page in a portrait web view that is the activity's whole content. It reads the
 * app id, title, picture info and reward parameter from the launching intent, builds the page URL
 * from them, appends a signature over the query and loads the result. Listeners wired before
 * loading close the activity on the close marker or error page and log load and certificate
 * errors. onDestroy destroys the web view after the activity's own teardown.
 */
package tieba.baidu.com.tiebasharesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import tieba.baidu.com.tiebasharesdk.util.LogUtils2;
import tieba.baidu.com.tiebasharesdk.util.ShareHelper;
import tieba.baidu.com.tiebasharesdk.util.StringUtils;

/**
 * 贴吧分享的Activity，加载贴吧分享的H5页面，webview在ShareWebView.java中
 *
 */
public class TbShareWebviewActivity extends Activity {

    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_IMG_INFO = "img_info";
    public static final String EXTRA_REWARD_PARAM = "reward_param";

    private ShareWebView webView;

    private String title;
    private String appId;
    private String imgInfo;
    private String rewardParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        // A missing extra leaves its field null, and appId and rewardParam are then concatenated
        // into the URL as the text null.
        if (intent != null) {
            appId = intent.getStringExtra(EXTRA_APP_ID);
            title = intent.getStringExtra(EXTRA_TITLE);
            imgInfo = intent.getStringExtra(EXTRA_IMG_INFO);
            rewardParam = intent.getStringExtra(EXTRA_REWARD_PARAM);
        }

        webView = new ShareWebView(this);
        webView.setUrlOverrideListener(new ActivityUrlListener(this));
        webView.setErrorListener(new ErrorLogListener(this));
        webView.setSslErrorListener(new SslErrorLogListener(this));

        setContentView(webView);

        String clienturl;
        // Only the title goes through StringUtils.encode; the app id, picture info and reward
        // parameter enter the URL as given.
        if (StringUtils.isEmpty(imgInfo)) {
            clienturl = SdkConfig2.gameShareUrl + "?app_id=" + appId
                    + "&title=" + StringUtils.encode(title)
                    + "&client_version=" + SdkConfig2.clientVersion;
        } else {
            clienturl = SdkConfig2.gameShareUrl + "?app_id=" + appId
                    + "&title=" + StringUtils.encode(title)
                    + "&client_version=" + SdkConfig2.clientVersion
                    + "&pic=" + imgInfo;
        }
        // Added in both branches, so the player id is always part of the signed text.
        clienturl += "&player_id=" + rewardParam;
        // The check always holds because the URL begins with gameShareUrl. For example, the query
        // ?app_id=7&title=x&client_version=1&player_id=p is signed, and &sign= followed by that
        // signature is appended.
        if (!StringUtils.isEmpty(clienturl) && clienturl.contains(SdkConfig2.gameShareUrl)) {
            // 签名内容为url中gameShareUrl之后的部分(以"?"开头)
            String param = clienturl.substring(SdkConfig2.gameShareUrl.length());
            String sign = ShareHelper.sign(param);
            clienturl += "&sign=" + sign;
        }

        LogUtils2.logDebug("请求的url：" + clienturl);
        webView.loadUrl(clienturl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

}
