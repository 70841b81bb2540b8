/*
 * Shows a form that sends a verification code to the current account's phone and passes the
 * entered code on through the Action callbacks. The constructor builds the rows in order: the
 * phone number, the code input, then the confirm button. Taps reach the Action only after
 * setAction has been called.
 */
package com.dalvivex.sdk.platform.module.bind.view;

import android.content.Context;

import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.AccountEntity;

/** Verify the account's bound phone by a code before binding an email; a full code submits by itself. */
public class VerifyPhoneLayout extends FormLayout {
    public interface Action {
        void sendCode();

        void inputFinish(String text);
    }

    private Action action;

    public VerifyPhoneLayout(Context context, boolean skipAble) {
        super(context, OSTools.getString("verify_phone_title"), skipAble);
        // The number comes from the current account, not the temp account that DeviceGrantView
        // reads. With no current account, the row shows an empty string instead of failing.
        AccountEntity account = SdkConfig.getInstance().getCurrentAccountEntity();
        text(account == null ? "" : account.getMobile());
        // The first lambda handles the send-code tap and the second receives the finished code.
        // Both check action for null at call time, so a later setAction still takes effect.
        addCaptchaInput(OSTools.getString("input_capture"), () -> {
            if (action != null) action.sendCode();
        }, code -> {
            if (action != null) action.inputFinish(code);
        });
        mainButton.setText(OSTools.getString("tips_confirm"));
        addView(mainButton);
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
