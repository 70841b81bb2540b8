/*
 * Turns a login response into at most one next step on the caller's processor, or a toast.
 * ageCheck uses success, two return codes and the age-gate headers to continue login, show an
 * age-gate or pending dialog, start third-party registration or report an error. ageCheckTicket
 * has only success and error outcomes. getValidationTips turns a time in seconds into a tip with
 * that time highlighted. Each method is diverted to m__m.invocationDispatch when that director
 * redirects its index.
 */
package com.dalvivex.sdk.platform.module.agegate

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.DateUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import java.util.TimeZone

import okhttp3.Headers

/**
 * 年龄校验工具类
 */
object AgeValidator {

    /**
     * These return codes are checked by ageCheck after success; any other failing code becomes an
     * APIException.
     */
    const val RET_CODE_THIRD_PARTY_REG = -703
    const val RET_CODE_MA_PENDING = -701

    /**
     * These header names are read from the response. Only a non-empty payload header triggers
     * age-gate handling, while a missing time header falls back to DEFAULT_TIME_STRING.
     */
    const val X_RPC_AGE_GATE_PAYLOAD = "X-Rpc-Age_gate_payload"
    const val X_RPC_AGE_GATE_TIME = "X-Rpc-Age_gate_time"
    const val DEFAULT_TIME_STRING = ""

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * account is used only on the pending code, where it goes to
     * AgeGateLifecycleManager.onAgeGateBlocked; that method falls back to the stored temp account
     * when it is null.
     */
    fun ageCheck(
        headers: Headers?,
        baseResponse: BaseResponse<*>?,
        needReactiveAccount: Boolean,
        needGrantDevice: Boolean,
        account: AccountEntity? = null,
        ageLoginProcessor: IAgeLoginProcessor
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(
                0,
                this,
                *arrayOf(
                    headers,
                    baseResponse,
                    needReactiveAccount,
                    needGrantDevice,
                    account,
                    ageLoginProcessor
                )
            )
            return
        }
        when {
            // A null response only shows a toast; the processor gets no callback, so the caller's
            // flow stops here.
            baseResponse == null -> {
                ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
            }
            baseResponse.isSuccess() -> {
                // needReactiveAccount is checked before needGrantDevice, so when both are true the
                // headers are ignored and login continues with a null entity.
                if (needReactiveAccount) {
                    // 账号恢复，不需要弹窗
                    ageLoginProcessor.continueLoginProcess(null)
                } else if (needGrantDevice) {
                    val ageGatePayload = headers?.get(X_RPC_AGE_GATE_PAYLOAD)
                    val ageGateTime = headers?.get(X_RPC_AGE_GATE_TIME)
                    // For a device grant, a payload opens no dialog. For example, payload "p" with
                    // no time header yields AgeEntity(DEFAULT_TIME_STRING, "p", false), passed
                    // straight to continueLoginProcess.
                    if (ageGatePayload.isNullOrEmpty()) {
                        ageLoginProcessor.continueLoginProcess(null)
                    } else {
                        ageLoginProcessor.continueLoginProcess(
                            AgeEntity(
                                ageGateTime ?: DEFAULT_TIME_STRING,
                                ageGatePayload,
                                false
                            )
                        )
                    }
                } else {
                    val ageGatePayload = headers?.get(X_RPC_AGE_GATE_PAYLOAD)
                    val ageGateTime = headers?.get(X_RPC_AGE_GATE_TIME)
                    if (ageGatePayload.isNullOrEmpty()) {
                        // 无Age-Gate数据，正常继续登录
                        ageLoginProcessor.continueLoginProcess(null)
                    } else {
                        // 有Age-Gate数据，改为Age-Gate弹窗流程
                        MDKOSTracker.traceAgeGate(
                            2,
                            1
                        )
                        ageLoginProcessor.continueShowAgeGateDialog(
                            ageGatePayload,
                            ageGateTime ?: DEFAULT_TIME_STRING
                        )
                    }
                }
            }
            // The blocked account is cleared through AgeGateLifecycleManager before the pending
            // dialog is requested, so the processor is called after the login state is already
            // wiped.
            baseResponse.retCode == RET_CODE_MA_PENDING -> {
                AgeGateLifecycleManager.onAgeGateBlocked(account)
                ageLoginProcessor.continueShowMaPendingDialog()
            }
            baseResponse.retCode == RET_CODE_THIRD_PARTY_REG -> {
                // The lambda forwards the payload only when onThirdPartyRegister finds a non-empty
                // one.
                onThirdPartyRegister(headers) { payload ->
                    ageLoginProcessor.continueThirdPartyRegister(payload)
                }
            }
            else -> {
                // Any other failure reaches the processor as an APIException carrying the server's
                // retCode and message.
                ageLoginProcessor.continueErrorProcess(
                    APIException(
                        baseResponse.retCode,
                        baseResponse.message()
                    )
                )
            }
        }
    }

    fun ageCheckTicket(
        headers: Headers?,
        baseResponse: BaseResponse<*>?,
        ageLoginTicketProcessor: IAgeLoginTicketProcessor
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                *arrayOf(
                    headers,
                    baseResponse,
                    ageLoginTicketProcessor
                )
            )
            return
        }
        when {
            baseResponse == null -> {
                ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
            }
            // Ticket logins read no age-gate headers; success continues directly.
            baseResponse.isSuccess() -> {
                ageLoginTicketProcessor.continueLoginTicketProcess()
            }
            else -> {
                ageLoginTicketProcessor.continueErrorProcess(
                    APIException(
                        baseResponse.retCode,
                        baseResponse.message()
                    )
                )
            }
        }
    }

    private fun onThirdPartyRegister(headers: Headers?, continueThirdPartyRegister: (String) -> Unit) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(
                2,
                this,
                *arrayOf(
                    headers,
                    continueThirdPartyRegister
                )
            )
            return
        }
        val ageGatePayload = headers?.get(X_RPC_AGE_GATE_PAYLOAD)
        // Without a payload the callback is never invoked. This path traces with a different
        // second argument and shows the same unknown-host toast as a null response.
        if (ageGatePayload.isNullOrEmpty()) {
            MDKOSTracker.traceAgeGate(
                2,
                13
            )
            ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
        } else {
            MDKOSTracker.traceAgeGate(
                2,
                1
            )
            continueThirdPartyRegister.invoke(ageGatePayload)
        }
    }

    fun getValidationTips(time: String): CharSequence {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(
                3,
                this,
                *arrayOf(
                    time
                )
            ) as CharSequence
        }
        return try {
            // The time string is taken as seconds and scaled to milliseconds, so "120" becomes
            // 120000. A non-numeric or blank string makes toLong throw, and the catch returns the
            // tip without a time.
            val currentTimeMillis = time.toLong() * 1000
            val displayTime = DateUtils.safeDateFormatLocale(
                currentTimeMillis,
                TimeZone.getDefault(),
                SdkConfig.getInstance().lang
            )
            val displayText = StringUtils.safeFormat(
                OSTools.getString("account_age_verify_content"),
                displayTime
            )
            val spanString = SpannableStringBuilder()
            spanString.append(displayText)
            val warningTextColor = UIConfigCenter.Colors.WARNING_TEXT
            // Only the first occurrence of displayTime in the formatted text is coloured. If the
            // localized template lacks it, indexOf returns -1, setSpan throws and the fallback
            // text is returned instead.
            spanString.setSpan(
                ForegroundColorSpan(warningTextColor),
                displayText.indexOf(displayTime),
                displayText.indexOf(displayTime) + displayTime.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanString
        } catch (ex: Throwable) {
            LogUtils.e("AgeGate getValidationTips error", ex)
            OSTools.getString("account_age_verify_content_without_time")
        }
    }
}
