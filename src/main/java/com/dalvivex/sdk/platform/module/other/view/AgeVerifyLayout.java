/*
 * Shows the age-verification notice with the validation tips for the account's age-gate time, a
 * verify button and a cancel link below it. The AgeEntity is kept public so the button handlers
 * can read it.
 */
package com.dalvivex.sdk.platform.module.other.view;

import android.content.Context;
import android.widget.TextView;

import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.module.agegate.AgeEntity;
import com.dalvivex.sdk.platform.module.agegate.AgeValidator;
import com.dalvivex.sdk.platform.module.bind.view.FormLayout;

/** Login age gate notice: verify the age now or go back to the login screens. */
public class AgeVerifyLayout extends FormLayout {
    public final TextView cancel;
    public final AgeEntity ageEntity;

    public AgeVerifyLayout(Context context, AgeEntity ageEntity) {
        super(context, OSTools.getString("account_age_verify_title"), false);
        this.ageEntity = ageEntity;
        // text("") adds an empty row and returns its TextView, which then receives the tips; they
        // come from the Kotlin object through INSTANCE.
        text("").setText(AgeValidator.INSTANCE.getValidationTips(ageEntity.getAgeGateTime()));
        mainButton.setText(OSTools.getString("account_age_verify_btn"));
        addView(mainButton);
        // Added after the main button, so cancel sits below it.
        cancel = text(OSTools.getString("cancel"));
    }

    public void setCancelListener(OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }
}
