/*
 * A closeable FormLayout with a register link and the bind button; setOnBindClickListener routes
 * each tap to one method of the listener.
 */
package com.dalvivex.sdk.platform.module.bind.view;

import android.content.Context;
import android.widget.TextView;

import com.dalvivex.sdk.platform.common.utils.OSTools;

/** Guest bind choice: register a new account or bind an existing one. */
public class BindSelectLayout extends FormLayout {
    public interface OnClickListener {
        void onRegister();

        void onBind();
    }

    public final TextView register;

    public BindSelectLayout(Context context) {
        super(context, OSTools.getString("guest_bind_account_notice"), true);
        // The link is added before the button, so it appears above it.
        register = text(OSTools.getString("register_now"));
        mainButton.setText(OSTools.getString("bind_exist_account"));
        addView(mainButton);
    }

    public void setOnBindClickListener(OnClickListener listener) {
        register.setOnClickListener(v -> listener.onRegister());
        mainButton.setOnClickListener(v -> listener.onBind());
    }
}
