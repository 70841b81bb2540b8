/*
 * The layout fills a closeable FormLayout with two inputs, the main button and a text link, and
 * reports taps through one OnClickListener set with setBindListener.
 */
package com.dalvivex.sdk.platform.module.bind.view;

import android.content.Context;
import android.text.InputType;
import android.widget.TextView;

import com.dalvivex.sdk.platform.common.utils.OSTools;

/** Bind the guest to an existing account: account and password fields, bind button, forgot-password link. */
public class BindAccountLayout extends FormLayout {
    public interface OnClickListener {
        void onBind(String username, String password);

        void onForgetPwd();
    }

    public final Input accountInput;
    public final Input passwordInput;
    public final TextView forgetPwd;

    public BindAccountLayout(Context context) {
        super(context, OSTools.getString("guest_bind_account_notice"), true);
        accountInput = new Input(context, OSTools.getString("oversea_input_account"), null);
        addView(accountInput);
        passwordInput = new Input(context, OSTools.getString("input_password"), null);
        // Text input with the password variation masks the typed characters.
        passwordInput.edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordInput);
        mainButton.setText(OSTools.getString("bind_account"));
        addView(mainButton);
        // text() adds the link as it creates it, so it sits below the bind button.
        forgetPwd = text(OSTools.getString("forget_pwd"));
    }

    public void setBindListener(OnClickListener listener) {
        // Both fields are read, trimmed, at the moment of the tap, so the listener gets what is on
        // screen then.
        mainButton.setOnClickListener(v -> listener.onBind(accountInput.getText(), passwordInput.getText()));
        forgetPwd.setOnClickListener(v -> listener.onForgetPwd());
    }
}
