/*
 * Routes a payment response through an age gate and, when the gate applies, loads a ticket and
 * opens the matching parent-consent screen. ageCheck and ageCheckTicket read a BaseResponse and
 * call one method of the caller's processor interface; for codes 148 and 149, ageCheck also reads
 * the payload from a response header. loadTicket takes that code and payload, fetches the ticket,
 * and picks a router screen from the code and the ticket status. Each loadTicket path that opens
 * no screen runs the shared mCallback, so setAgeGateFlowCallback must come first for the caller to
 * see the flow end. getConfirmTips builds highlighted confirmation text.
 */
package com.dalvivex.sdk.platform.module.pay.agegate

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.common.http.AgeGatePaymentProgressSubscribe
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.router.MDKOSRouter

import okhttp3.Headers

object PaymentAgeValidator {
    /**
     * Ticket status values that loadTicket checks only for code 148: 3 opens email entry, 4 opens
     * the resend screen with its cooldown, and any other status ends the flow.
     */
    const val STATUS_PARENT_REQUIRED = 3
    const val STATUS_PARENT_PENDING = 4

    /**
     * Result codes that ageCheck routes to the age-gate branches; loadTicket receives the same
     * value as its code to pick the screen.
     */
    const val AGE_GATE_NEED_VPC = 148
    const val AGE_GATE_RESTRICT = 149

    /**
     * Response header whose value becomes the payload passed to the processor, then on to
     * ageLoadTicket and every router screen.
     */
    const val X_RPC_AGE_GATE_PAYLOAD = "X-Rpc-Age_gate_payload"

    const val PARENT_EMAIL_RESEND_TOO_MANY = -4203
    const val INVALID_AGE_GATE_EMAIL = -4205

    /**
     * Process-wide end-of-flow hook shared by every loadTicket call. The default does nothing, and
     * each setAgeGateFlowCallback replaces the previous one, so overlapping flows all end through
     * whichever was set last.
     */
    @JvmField
    var mCallback: () -> Unit = {}

    /**
     * A null response only shows an unknown-host toast and calls no processor method, so the
     * caller's flow gets no continuation in that case.
     */
    fun ageCheck(headers: Headers?, baseResponse: BaseResponse<*>?, agePaymentProcessor: IAgePaymentProcessor) {
        baseResponse?.let { retData ->
            if (retData.isSuccess()) {
                agePaymentProcessor.continuePaymentProcess()
            } else {
                if (retData.retCode == AGE_GATE_NEED_VPC) {//需要家长验证
                    // A header that is present but empty is handled the same as a missing one,
                    // because of isNullOrEmpty.
                    val token = headers?.get(X_RPC_AGE_GATE_PAYLOAD)
                    // With code 148 or 149 but no payload header, the age-gate flow runs with an
                    // empty payload; its ticket load then fails, which ends the flow.
                    if (!token.isNullOrEmpty()) {
                        agePaymentProcessor.continueAgeGateNeedVPC(
                            APIException(
                                retData.retCode,
                                retData.message()
                            ), token
                        )
                    } else {
                        agePaymentProcessor.continueAgeGateNeedVPC(
                            APIException(
                                retData.retCode,
                                retData.message()
                            ), ""
                        )
                    }
                } else if (retData.retCode == AGE_GATE_RESTRICT) {
                    // Same header handling as the 148 branch; only the processor method differs.
                    val token = headers?.get(X_RPC_AGE_GATE_PAYLOAD)
                    if (!token.isNullOrEmpty()) {
                        agePaymentProcessor.continueAgeGateRestrict(
                            APIException(
                                retData.retCode,
                                retData.message()
                            ),
                            token
                        )
                    } else {
                        agePaymentProcessor.continueAgeGateRestrict(
                            APIException(
                                retData.retCode,
                                retData.message()
                            ), ""
                        )
                    }
                } else {
                    //属于正常的错误码处理
                    agePaymentProcessor.continueErrorProcess(
                        APIException(
                            retData.retCode,
                            retData.message()
                        )
                    )
                }
            }
        } ?: ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
    }

    /**
     * Simpler variant for the purchase call with no age-gate codes checked, so 148 or 149 would
     * land in continueErrorProcess like any other failure.
     */
    fun ageCheckTicket(headers: Headers?, baseResponse: BaseResponse<*>?, agePaymentTicketProcess: IAgePaymentTicketProcess) {
        baseResponse?.let { retData ->
            if (retData.isSuccess()) {
                agePaymentTicketProcess.continuePaymentTicketProcess()
            } else {
                //属于正常的错误码处理
                agePaymentTicketProcess.continueErrorProcess(
                    APIException(
                        retData.retCode,
                        retData.message()
                    )
                )
            }
        } ?: ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
    }

    fun loadTicket(payModel: PayModel, code: Int, payload: String) {
        payModel.ageLoadTicket(payload).subscribe(
            object : AgeGatePaymentProgressSubscribe<AgeTicketEntity>(::endAgeGateFlow) {
                override fun call0(t: BaseResponse<AgeTicketEntity>, headers: Headers) {
                    // Runs before any branch, so the dialog is gone whether a screen opens or the
                    // flow ends.
                    dismissDialog()
                    if (t.isSuccess()) {
                        if (code == AGE_GATE_NEED_VPC) {
                            when (t.data?.status) {
                                STATUS_PARENT_REQUIRED -> {
                                    // Missing ticket data yields an empty ticket id rather than
                                    // skipping the route.
                                    MDKOSRouter.goToAgeGateVPCEmailInput(t.data?.ticketId ?: "", payload = payload)
                                }

                                STATUS_PARENT_PENDING -> {
                                    // Missing fields fall back to empty strings and a cooldown of
                                    // 0.
                                    MDKOSRouter.goToAgeGateVPCEmailResend(
                                        t.data?.ticketId ?: "",
                                        t.data?.parentEmail ?: "",
                                        t.data?.coolDown ?: 0,
                                        payload
                                    )
                                }

                                else -> {
                                    mCallback()
                                }
                            }
                        } else if (code == AGE_GATE_RESTRICT) {
                            // For 149 the ticket status is not checked: the consent screen opens
                            // on every successful ticket response.
                            MDKOSRouter.goToAgeGateParentConsent(
                                t.data?.ticketId ?: "",
                                t.data?.parentEmail ?: "",
                                t.data?.coolDown ?: 0,
                                payload
                            )
                        } else {
                            mCallback()
                        }
                    } else {
                        // The ticket call returned an error code, so its message is shown and the
                        // flow ends.
                        ToastUtils.show(t.message())
                        mCallback()
                    }
                }

                // Failures reported through onError end the flow after the base handling runs.
                override fun handleOnError(t: Throwable) {
                    super.handleOnError(t)
                    endAgeGateFlow()
                }
            }
        )
    }

    /**
     * Call before loadTicket. The callback is not cleared after it fires, so it stays set for
     * later flows.
     */
    fun setAgeGateFlowCallback(callback: () -> Unit) {
        mCallback = callback
    }

    fun endAgeGateFlow() {
        mCallback()
    }

    fun getConfirmTips(parentEmail: String): CharSequence {
        return try {
            val content = StringUtils.safeFormat(
                OSTools.getString("payment_age_gate_email_confirm_description"),
                parentEmail
            )
            val spannable = SpannableStringBuilder()
            spannable.append(content)
            val colorSpan = ForegroundColorSpan(UIConfigCenter.Colors.TITLE_TEXT)
            // If the formatted text does not contain parentEmail, indexOf returns -1 and setSpan
            // throws, which the catch below handles.
            spannable.setSpan(
                colorSpan,
                content.indexOf(parentEmail),
                content.indexOf(parentEmail) + parentEmail.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable
        } catch (t: Throwable) {
            LogUtils.e("AgeGate getConfirmTips error", t)
            return OSTools.getString("payment_age_gate_email_confirm_description")
        }
    }
}
