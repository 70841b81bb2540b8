/*
 * A FormLayout holding an email input, the code input from addCaptchaInput and the bind button, in
 * that order; taps and editor events are reported through a single Action, which may be set after
 * construction.
 */
package com.dalvivex.sdk.platform.module.bind.view;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.dalvivex.sdk.platform.common.utils.OSTools;

/** Bind an email: email field, code field with its send button, bind button; closeable when skipping is allowed. */
public class BindEmailLayout extends FormLayout {
    public interface Action {
        void inputFinish(String account);

        void sendCode();
    }

    private final Input emailInput;
    private Action action;

    public BindEmailLayout(Context context, boolean skipAble) {
        super(context, OSTools.getString("suggest_bind_email"), skipAble);
        emailInput = new Input(context, OSTools.getString("input_email"), null);
        emailInput.edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Each editor action, such as Done, reports the trimmed email; returning false lets the
        // default handling run as well.
        emailInput.edit.setOnEditorActionListener((v, id, e) -> {
            // Events before setAction are dropped rather than queued.
            if (action != null) action.inputFinish(emailInput.getText());
            return false;
        });
        addView(emailInput);
        addCaptchaInput(OSTools.getString("input_mail_capture"), () -> {
            if (action != null) action.sendCode();
        }, null);
        mainButton.setText(OSTools.getString("bind_email_oversea"));
        addView(mainButton);
    }

    public Input getEmailInput() {
        return emailInput;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
