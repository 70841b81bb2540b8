// Stand-in for the Geetest captcha SDK (not on Maven Central): only the members the tree calls.
// verifyWithCaptcha answers with the result a test put in `answer`; with none, the user "exits" (code -14460).
package com.geetest.captcha;

import android.app.Dialog;
import android.content.Context;

public class GTCaptcha4Client {
    public static String answer;

    public interface OnDialogShowListener {
        void actionBeforeDialogShow(Dialog dialog);
        void actionAfterDialogShow(Dialog dialog);
        void onDialogFocusChanged(Dialog dialog, boolean hasFocus);
    }

    public interface OnSuccessListener { void onSuccess(boolean status, String message); }

    public interface OnFailureListener { void onFailure(String error); }

    private String captchaId;
    private OnSuccessListener success;
    private OnFailureListener failure;

    public static GTCaptcha4Client getClient(Context context) { return new GTCaptcha4Client(); }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) { this.captchaId = captchaId; return this; }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener l) { success = l; return this; }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener l) { failure = l; return this; }

    public GTCaptcha4Client verifyWithCaptcha() {
        String result = answer;
        answer = null;
        if (captchaId == null || captchaId.isEmpty()) failure.onFailure("{\"code\":-14401,\"msg\":\"no captcha id\"}");
        else if (result == null) failure.onFailure("{\"code\":-14460,\"msg\":\"user exit\"}");
        else success.onSuccess(true, result);
        return this;
    }
}
