// Stand-in for the Geetest captcha SDK (not on Maven Central): only the members the tree calls.
package com.geetest.sdk;

public abstract class GT3Listener {
    public void onButtonClick() {}
    public void onDialogResult(String result) {}
    public void onReceiveCaptchaCode(int code) {}
    public void onStatistics(String value) {}
    public void onClosed(int which) {}
    public void onSuccess(String value) {}
    public void onFailed(GT3ErrorBean errorBean) {}
    public void actionBeforeDialogShow(android.app.Dialog dialog) {}
    public void actionAfterDialogShow(android.app.Dialog dialog) {}
}
