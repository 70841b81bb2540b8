/*
 * Drives the parent-email step of the age gate. The constructor reads the ticket, payload and
 * prefilled input from the pay intent, builds an AgeEmailInputLayout and wires its buttons.
 * Submitting checks the address against EMAIL_PATTERN and then asks for confirmation in a dialog
 * the user cannot cancel. Only the confirm button hands the ticket, email and payload to
 * AgeEmailInputPresenter. Close and back finish the host SdkActivity and end the age-gate flow,
 * while view-detail finishes it and routes to the detail page.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import android.app.Activity
import android.content.Intent
import android.view.View
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.support.ToastUtils
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeEmailInputLayout
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.landaRen.support.view.TimeClickListener
import java.util.regex.Pattern

class AgeEmailInputActivity(mSdkActivity: SdkActivity, mPayIntent: Intent) :
    BaseMvpActivity<AgeEmailInputPresenter>(mSdkActivity, mPayIntent) {

    override fun getPresenter() = AgeEmailInputPresenter(this)

    init {
        mPresenter.onCreate()
        // Missing extras fall back to empty strings, so the layout, tracker and later request get
        // non-null values.
        val ticketId = mPayIntent.getStringExtra("age_gate_ticket") ?: ""
        val payload = mPayIntent.getStringExtra("age_gate_payload") ?:""
        val inputData = mPayIntent.getStringExtra("age_gate_input_data") ?: ""
        // Trace the entry unless returning from the view-detail page
        if (!mPayIntent.getBooleanExtra("age_gate_from_view_detail", false)) {
            MDKOSTracker.traceParentConsent(3, 1, ticketId)
        }
        val inputLayout = AgeEmailInputLayout(mSdkActivity, inputData, ticketId)
        inputLayout.setMainStyleListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                MDKOSTracker.traceParentConsent(3, 3, ticketId)
                // The email is read from the layout at click time, so whatever is currently typed
                // is what gets validated.
                this@AgeEmailInputActivity.submitParentEmail(ticketId, inputLayout.inputEmail, payload)
            }
        })
        inputLayout.setViewDetailListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                MDKOSTracker.traceParentConsent(3, 4, ticketId)
                // The host activity is finished before routing, and the typed email is passed to
                // the detail page together with the ticket id.
                mSdkActivity.finish()
                MDKOSRouter.goToAgeGateViewDetail(ticketId, inputLayout.inputEmail)
            }
        })
        inputLayout.setCloseOnClickListener(View.OnClickListener {
            mSdkActivity.finish()
            PaymentAgeValidator.endAgeGateFlow()
        })
        mSdkActivity.setContentView(inputLayout)
    }

    private fun submitParentEmail(ticketId: String, email: String?, payload: String) {
        // Only an address matching EMAIL_PATTERN opens the confirmation dialog; anything else
        // shows a toast and leaves the screen as it is.
        if (EMAIL_PATTERN.matcher(email).matches()) {
            showConfirmParentEmailDialog(ticketId, email, payload)
        } else {
            ToastUtils.show(OSTools.getString("payment_age_gate_invalid_email"))
        }
    }

    private fun showConfirmParentEmailDialog(ticketId: String, email: String?, payload: String) {
        // The dialog is attached to the current foreground activity from ComboApplication rather
        // than to mSdkActivity.
        val context: Activity = ComboApplication.getCurrentActivity()
        // Declared before the listener so the button callbacks can dismiss it; it is assigned just
        // after the listener is built.
        var dialog : TwoButtonCustomDialog? = null
        val listener = object : TwoButtonCustomDialogLayout.OnClickListener {
            override fun onLeftButtonClick() {
                dialog?.dismiss()
                MDKOSTracker.traceParentConsent(3, 7, ticketId)
            }

            override fun onRightButtonClick() {
                dialog?.dismiss()
                // Confirming is the only path that sends the ticket update to the server.
                mPresenter.ageUpdateTicket(ticketId, email, payload)
                MDKOSTracker.traceParentConsent(3, 6, ticketId)
            }
        }
        dialog = TwoButtonCustomDialog(context, listener,
            OSTools.getString("payment_age_gate_email_confirm_title"),
            PaymentAgeValidator.getConfirmTips(email.orEmpty()).toString(),
            OSTools.getString("payment_age_gate_email_confirm_cancel_btn"),
            OSTools.getString("payment_age_gate_email_confirm_confirm_btn"))
        dialog.show()
        // Together with setCancelable(false), this stops outside touches and back presses from
        // closing the dialog, so only its two buttons close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        MDKOSTracker.traceParentConsent(3, 5, ticketId)
    }

    override fun onBackPressed(clearTop: Boolean) {
        mSdkActivity.finish()
        PaymentAgeValidator.endAgeGateFlow()
    }

    companion object {
        val EMAIL_PATTERN: Pattern = Pattern.compile("^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,16}$")
    }
}
