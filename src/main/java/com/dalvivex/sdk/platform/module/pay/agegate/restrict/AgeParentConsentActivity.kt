/*
 * Shows the parent-consent screen of the payment age gate. It reads the ticket, the cool-down and
 * the parent email from the launching intent, builds the layout and wires its send and close
 * buttons. Send passes the ticket to the presenter, which requests the email and on success calls
 * back startTiming to run the countdown on the layout. Close and back both finish the host
 * activity and end the age-gate flow. Opening, sending and closing are traced with
 * tracePaymentRestrict codes 1, 2 and 3.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.restrict

import android.content.Intent
import android.view.View

import com.landaRen.support.view.TimeClickListener
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeParentConsentLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker

/**
 * 年龄门控-家长同意 界面
 */
class AgeParentConsentActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseMvpActivity<AgeParentConsentPresenter>(sdkActivity, intent) {

    /**
     * Assigned once in init and then read by startTiming.
     */
    val mLayout: AgeParentConsentLayout

    init {
        mPresenter.onCreate()
        // A missing ticket becomes an empty string, which is still sent and traced.
        val ticketId = intent.getStringExtra("age_gate_ticket").orEmpty()
        intent.getStringExtra("age_gate_payload")
        // Defaults to 0 when the extra is absent, and the layout starts its cool-down from this
        // value.
        val coolDown = intent.getIntExtra("age_gate_cool_down", 0)
        val email = intent.getStringExtra("age_gate_parent_email").orEmpty()

        // 初始化布局
        mLayout = AgeParentConsentLayout(sdkActivity, coolDown, email).apply {
            setMainStyleListener(object : TimeClickListener() {
                override fun onSingleClick(v: View) {
                    // The send trace is logged as soon as the request is started, whatever its
                    // result.
                    submitSendEmail(ticketId)
                    // 埋点-家长同意界面,点击发送
                    MDKOSTracker.tracePaymentRestrict(0, 2, ticketId)
                }
            })
            setCloseOnClickListener {
                // This matches onBackPressed, with the close trace added.
                mSdkActivity.finish()
                // 结束流程回调
                PaymentAgeValidator.endAgeGateFlow()
                // 埋点-家长同意界面,点击关闭按钮
                MDKOSTracker.tracePaymentRestrict(0, 3, ticketId)
            }
        }
        sdkActivity.setContentView(mLayout)

        // 埋点-家长同意界面,打开
        MDKOSTracker.tracePaymentRestrict(0, 1, ticketId)
    }

    override fun getPresenter(): AgeParentConsentPresenter {
        return AgeParentConsentPresenter(this)
    }

    /**
     * 开始倒计时,
     *
     * @param coolDown 冷却时间
     */
    fun startTiming(coolDown: Int) {
        mLayout.startTiming(coolDown)
    }

    /**
     * 向家长发送邮件
     *
     * @param ticketId 凭证id
     */
    fun submitSendEmail(ticketId: String) {
        mPresenter.requestParentConsent(ticketId)
    }

    /**
     * clearTop is ignored. Back always finishes and ends the flow, and it logs no trace.
     */
    override fun onBackPressed(clearTop: Boolean) {
        mSdkActivity.finish()
        // 结束流程回调
        PaymentAgeValidator.endAgeGateFlow()
    }
}
