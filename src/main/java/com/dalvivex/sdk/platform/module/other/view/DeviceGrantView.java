/*
 * Builds the code form for verifying a new device, set up for email or phone from the way string.
 * It shows the temp account's address, a code input, a confirm button and a link to switch ways.
 * Every user action goes through the Action set by setAction.
 */
package com.dalvivex.sdk.platform.module.other.view;

import android.content.Context;
import android.widget.TextView;

import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.module.bind.view.FormLayout;

/** New-device verification: a code sent to the account's email (Way_Email) or phone, with a switch when both exist. */
public class DeviceGrantView extends FormLayout {
    public interface Action {
        void sendCode();

        void inputFinish(String code);

        void switch_();
    }

    public final TextView switchWay;
    private Action action;

    public DeviceGrantView(Context context, String way, boolean switchable) {
        // Only the exact string "Way_Email" selects email. Any other value, null included, selects
        // the phone texts, since the equals call is made on the literal.
        super(context, OSTools.getString("Way_Email".equals(way) ? "device_grant_email_title" : "device_grant_phone_title"), true);
        // This reads the temp account, which the login presenter fills before the login is
        // finished. A null account skips the address row.
        AccountEntity account = SdkConfig.getInstance().getTempAccountEntity();
        if (account != null) text("Way_Email".equals(way) ? account.getEmail() : account.getMobile());
        addCaptchaInput(OSTools.getString("input_capture"), () -> {
            if (action != null) action.sendCode();
        }, code -> {
            if (action != null) action.inputFinish(code);
        });
        mainButton.setText(OSTools.getString("tips_confirm"));
        addView(mainButton);
        // The switch link offers the other way, phone when email is shown and email when phone is
        // shown.
        switchWay = text(OSTools.getString("Way_Email".equals(way) ? "device_grant_switch_phone" : "device_grant_switch_email"));
        // GONE hides the link without keeping its space when only one way exists.
        switchWay.setVisibility(switchable ? VISIBLE : GONE);
        switchWay.setOnClickListener(v -> {
            if (action != null) action.switch_();
        });
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
