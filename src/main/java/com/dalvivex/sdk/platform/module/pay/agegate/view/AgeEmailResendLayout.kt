package com.dalvivex.sdk.platform.module.pay.agegate.view

import android.content.Context
import android.widget.TextView
import com.dalvivex.sdk.platform.common.utils.OSTools

/** Payment age gate: the consent email went to parentEmail; the player may resend it once the cool-down ends. */
class AgeEmailResendLayout(context: Context, coolDown: Int, parentEmail: String) : AgeGateLayout(
    context, OSTools.getString("payment_age_gate_email_resend_title"),
    OSTools.getString("payment_age_gate_email_resend_description"), OSTools.getString("payment_age_gate_email_resend_btn")
) {
    init {
        // Shows the address the consent email was sent to.
        addView(TextView(context).apply { text = parentEmail })
        addView(mainButton)
        // The button starts disabled for coolDown seconds. Zero or less enables it at once.
        startTiming(coolDown)
    }
}
