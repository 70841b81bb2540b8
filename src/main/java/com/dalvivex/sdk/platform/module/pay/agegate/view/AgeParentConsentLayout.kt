package com.dalvivex.sdk.platform.module.pay.agegate.view

import android.content.Context
import android.widget.TextView
import com.dalvivex.sdk.platform.common.utils.OSTools

/** Payment age gate (restricted): asks for the parent's consent by email to email, after the cool-down. */
class AgeParentConsentLayout(context: Context, coolDown: Int, email: String) : AgeGateLayout(
    context, OSTools.getString("payment_age_gate_parent_consent_title"),
    OSTools.getString("payment_age_gate_parent_consent_description"), OSTools.getString("payment_age_gate_parent_consent_btn")
) {
    init {
        addView(TextView(context).apply { text = email })
        addView(mainButton)
        // The button stays disabled and shows the seconds left until coolDown passes. Zero or less
        // enables it at once.
        startTiming(coolDown)
    }
}
