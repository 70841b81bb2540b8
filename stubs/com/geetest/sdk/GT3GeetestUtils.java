// Stand-in for the Geetest captcha SDK (not on Maven Central): only the members the tree calls.
// No captcha page exists here: the flow asks for the challenge (onButtonClick), and once api1Json
// is given, answers with the result a test put in `answer`, or as closed by the user when none was given.
package com.geetest.sdk;

import android.content.Context;

public class GT3GeetestUtils {
    /** The validate result the "user" produces for the next challenge; null means the user closes it. */
    public static String answer;

    private GT3ConfigBean config;
    private boolean showing;

    public GT3GeetestUtils(Context context) {}

    public void init(GT3ConfigBean config) { this.config = config; }

    public void startCustomFlow() {
        showing = true;
        config.getListener().onButtonClick();
    }

    public void getGeetest() {
        if (!showing || config.getApi1Json() == null) {
            config.getListener().onFailed(new GT3ErrorBean("-1", "no challenge"));
            return;
        }
        String result = answer;
        answer = null;
        if (result == null) config.getListener().onClosed(1);
        else config.getListener().onDialogResult(result);
    }

    public void showSuccessDialog() { showing = false; }
    public void showFailedDialog() { showing = false; }
    public void dismissGeetestDialog() { showing = false; }
    public void changeDialogLayout() {}
    public void destory() { showing = false; }
}
