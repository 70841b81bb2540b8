/*
 * Runs the screen for resending a parent email during the age gate. It reads a ticket id, a
 * payload, a parent email and a cool-down from the intent, builds AgeEmailResendLayout from them,
 * and shows it. The main button asks AgeEmailResendPresenter to resend for the ticket. After a
 * successful resend, the presenter calls back startTiming to restart the layout's countdown. Close
 * and back both finish the hosting activity and end the age-gate flow. Parent-consent events 8, 9
 * and 10 are recorded with the ticket id. In every method, a set m__m whose isRedirect returns
 * true for that method's index takes over through invocationDispatch, and the local body is
 * skipped.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import android.content.Intent
import android.view.View
import com.landaRen.support.view.TimeClickListener
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeEmailResendLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker

/**
 * This activity is used to describe email resend
 *
 */
@Suppress("UNCHECKED_CAST")
class AgeEmailResendActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<AgeEmailResendPresenter>(sdkActivity, intent) {

    /**
     * Assigned once in init and later used by startTiming, so the countdown always targets the
     * layout that is on screen.
     */
    val mLayout: AgeEmailResendLayout

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        // The presenter is started before any extras are read or the layout is built.
        mPresenter.onCreate()
        // Missing string extras become empty strings, so the listeners below never see a null
        // ticket id. A missing cool-down becomes 0.
        val ticketId = intent.getStringExtra("age_gate_ticket") ?: ""
        val payload = intent.getStringExtra("age_gate_payload") ?: ""
        val parentEmail = intent.getStringExtra("age_gate_parent_email") ?: ""
        val coolDown = intent.getIntExtra("age_gate_cool_down", 0)
        mLayout = AgeEmailResendLayout(sdkActivity, coolDown, parentEmail)
        // A click sends the resend request first and then records event 9. The event is recorded
        // whether or not the request later succeeds.
        mLayout.setMainStyleListener(object : TimeClickListener() {
            override fun onSingleClick(v: View) {

                if (m__m != null && m__m!!.isRedirect(0)) {
                    m__m!!.invocationDispatch(0, this, v)
                    return
                }

                submitResendEmail(ticketId, payload)
                MDKOSTracker.traceParentConsent(3, 9, ticketId)
            }
        })
        // Close first finishes the hosting activity, then ends the age-gate flow, then records
        // event 10.
        mLayout.setCloseOnClickListener {

            if (m__m != null && m__m!!.isRedirect(5)) {
                m__m!!.invocationDispatch(5, null, this, ticketId, it)
                return@setCloseOnClickListener
            }

            mSdkActivity.finish()
            PaymentAgeValidator.endAgeGateFlow()

            MDKOSTracker.traceParentConsent(3, 10, ticketId)
        }
        sdkActivity.setContentView(mLayout)

        // Event 8 marks that the screen was shown, after the layout is set as content.
        MDKOSTracker.traceParentConsent(3, 8, ticketId)
    }

    /**
     * Returns a new presenter bound to this activity unless the call is redirected.
     */
    override fun getPresenter(): AgeEmailResendPresenter {

        if (m__m != null && m__m!!.isRedirect(0)) {
            return m__m!!.invocationDispatch(0, this, *ArrayHelper.EMPTY) as AgeEmailResendPresenter
        }

        return AgeEmailResendPresenter(this)
    }


    /**
     * Called by the presenter after the server accepts a resend. The presenter passes its own
     * fixed cool-down, not the value read from the intent.
     */
    fun startTiming(coolDown: Int) {

        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this, coolDown)
            return
        }

        mLayout.startTiming(coolDown)
    }

    /**
     * Back does the same as close but records no event. clearTop is not used.
     */
    override fun onBackPressed(clearTop: Boolean) {

        if (m__m != null && m__m!!.isRedirect(4)) {
            m__m!!.invocationDispatch(4, this, clearTop)
            return
        }

        mSdkActivity.finish()
        PaymentAgeValidator.endAgeGateFlow()

    }

    /**
     * Only the ticket id reaches the presenter. The outcome arrives later through the presenter's
     * subscriber.
     */
    private fun submitResendEmail(ticketId: String, payload: String) {

        if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this, ticketId, payload)
            return
        }

        mPresenter.ageEmailResend(ticketId)
    }
}
