/*
 * Builds the payment age-gate screen where the player enters the parent's email, on top of
 * AgeGateLayout's close button, title and description. The ticket id rides on the view's tag for
 * the handlers to read.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.view

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dalvivex.sdk.platform.common.utils.OSTools

/** Payment age gate: the player types a parent's email (prefilled with inputData) to ask for consent. */
class AgeEmailInputLayout(context: Context, inputData: String, ticketId: String) : AgeGateLayout(
    context, OSTools.getString("payment_age_gate_email_input_title"),
    OSTools.getString("payment_age_gate_email_input_description"), OSTools.getString("payment_age_gate_email_input_btn")
) {
    private val emailView = EditText(context).apply {
        // Or-ing the email variation with the text class gives an email keyboard.
        inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
        hint = OSTools.getString("payment_age_gate_email_input_hint")
        setText(inputData)
    }
    private val viewDetail = TextView(context).apply { text = OSTools.getString("payment_age_gate_email_input_view_detail") }

    /**
     * Read at call time and trimmed, so surrounding spaces typed by the player are dropped.
     */
    val inputEmail: String get() = emailView.text.toString().trim()

    init {
        // Stored as the view tag so the button handlers can get the ticket from the view itself.
        tag = ticketId
        // Order of addView sets the layout: the email field, then the button, then the view-detail
        // link.
        addView(emailView)
        addView(mainButton)
        addView(viewDetail)
    }

    fun setViewDetailListener(l: View.OnClickListener) = viewDetail.setOnClickListener(l)
}
