// Stand-in for the Geetest captcha SDK (not on Maven Central): only the members the tree calls.
package com.geetest.sdk;

import com.geetest.sdk.utils.GT3ServiceNode;
import org.json.JSONObject;

public class GT3ConfigBean {
    int pattern; boolean canceledOnTouchOutside; String lang; int timeout; int webviewTimeout;
    GT3ServiceNode node; GT3Listener listener; JSONObject api1Json;

    public void setPattern(int pattern) { this.pattern = pattern; }
    public void setCanceledOnTouchOutside(boolean v) { canceledOnTouchOutside = v; }
    public void setLang(String lang) { this.lang = lang; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public void setWebviewTimeout(int timeout) { webviewTimeout = timeout; }
    public void setGt3ServiceNode(GT3ServiceNode node) { this.node = node; }
    public void setListener(GT3Listener listener) { this.listener = listener; }
    public void setApi1Json(JSONObject json) { api1Json = json; }
    public GT3Listener getListener() { return listener; }
    public JSONObject getApi1Json() { return api1Json; }
}
