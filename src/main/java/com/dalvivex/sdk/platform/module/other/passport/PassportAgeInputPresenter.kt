/*
 * Submits a birthday for an age-gate ticket and reacts to the result. It shows a loading
 * indicator, passes the ticket and birthday to the passport platform's updateTicket, and branches
 * on the action that comes back. Most branches go back to login through backToLogin, record an
 * age-gate trace event and clear the shared companion callback. Only the allowed branch invokes
 * that callback, with a Success carrying the ticket id. Blocked outcomes open a web verification
 * flow with the payload instead.
 */
package com.dalvivex.sdk.platform.module.other.passport

import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.UpdateTicketAction
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager
import com.dalvivex.sdk.platform.module.login.passport.PassportNativeProgressHelper
import com.dalvivex.sdk.platform.module.other.AgeInputActivity
import com.dalvivex.sdk.platform.module.other.AgeInputPresenter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.ErrorCodeMapping

class PassportAgeInputPresenter(activity: AgeInputActivity) : AgeInputPresenter(activity) {

    override fun ageUpdateTicket(
        ticketId: String?,
        birthday: String?,
        payload: String,
        isThirdReg: Boolean,
        backToLogin: () -> Unit,
    ) {
        // A null ticketId shows the generic error toast and returns before any progress or network
        // call, leaving callback untouched.
        val ageTicket = ticketId ?: run {
            ReplaceableUIManager.showToast(OSTools.getString("network_json_error"))
            return
        }
        val progressHelper = PassportNativeProgressHelper()
        progressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        // birthday.toString() turns a null birthday into the text "null" rather than skipping the
        // request; hiding the progress first means every outcome below dismisses it.
        PassportOSHelper.passportPlatform()?.updateTicket(ageTicket, birthday.toString(), null) {
            progressHelper.hideProgressWithLoading()
            when (it) {
                is AgeTicketAction.BirthdayRequired -> {
                    backToLogin()
                    showToastWithDelay(OSTools.getString("network_json_error"))//显示错误提示
                    callback = null
                    // Trace arguments: step 2 with 13 marks every error branch, 11 the allowed
                    // branch and 12 the blocked branch.
                    MDKOSTracker.traceAgeGate(
                        2,
                        13,
                        LoginTrackerHelper.ageTicketId
                    )
                }

                is AgeTicketAction.BirthdayAllowed -> {
                    backToLogin()
                    MDKOSTracker.traceAgeGate(
                        2,
                        11,
                        LoginTrackerHelper.ageTicketId
                    )
                    // The ticket id comes from the returned ticket data, not from the ticketId
                    // argument; clearing afterwards makes the listener fire at most once.
                    callback?.invoke(AgeVerifyAction.Success(it.ageTicketData.ticketId))
                    callback = null
                }

                is AgeTicketAction.ParentPending, is AgeTicketAction.ParentRequired, is AgeTicketAction.RegisterNotAllowed, is AgeTicketAction.RegisterWithEmail -> {
                    // These four outcomes share one path: notify the age-gate lifecycle, leave for
                    // login, then hand off to web verification.
                    AgeGateLifecycleManager.onAgeGateBlocked()
                    backToLogin()
                    MDKOSTracker.traceAgeGate(
                        2,
                        12,
                        LoginTrackerHelper.ageTicketId
                    )
                    // callback stays set during the web flow; only a Close action clears it, and
                    // other web actions change nothing.
                    PassportLoginManager.ageVerifyWeb(payload) { ageVerifyWebAction ->
                        when (ageVerifyWebAction) {
                            is AgeVerifyWebViewAction.Close -> {
                                callback = null
                            }

                            else -> {}
                        }
                    }
                }

                is UpdateTicketAction.Failure -> {
                    // Only AccountApiException sends the user back to login, with a delayed toast;
                    // other failures keep the current screen and toast immediately.
                    if (it.exception is AccountApiException) {
                        backToLogin()
                    }
                    // If no message is mapped for the exception, no toast appears, but callback is
                    // still cleared and the event traced.
                    ErrorCodeMapping.exceptionToToastMessage(it.exception)?.let { msg ->
                        if (it.exception is AccountApiException) {
                            showToastWithDelay(msg)
                        } else {
                            ToastUtils.show(msg)
                        }
                    }
                    callback = null
                    MDKOSTracker.traceAgeGate(
                        2,
                        13,
                        LoginTrackerHelper.ageTicketId
                    )
                }

                is UpdateTicketAction.InvalidVerify -> {
                    backToLogin()
                    showToastWithDelay(it.displayableMsg)//显示错误提示
                    callback = null
                    MDKOSTracker.traceAgeGate(
                        2,
                        13,
                        LoginTrackerHelper.ageTicketId
                    )
                }

                is UpdateTicketAction.InvalidPayLoad -> {
                    backToLogin()
                    showToastWithDelay(it.displayableMsg)//显示错误提示
                    callback = null
                    MDKOSTracker.traceAgeGate(
                        2,
                        13,
                        LoginTrackerHelper.ageTicketId
                    )
                }
            }
        }
    }

    /**
     * Posting to the main looper lets this run from any thread; the 300 ms delay applies to every
     * use.
     */
    private fun showToastWithDelay(msg: String) {
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            com.landaren.combo.plugin.ui.ReplaceableUIManager.showToast(msg)
        }, 300)
    }

    companion object {
        /**
         * Held in the companion, so one listener is shared by all presenter instances; it is set
         * by the caller before verification starts.
         */
        var callback: ((AgeVerifyAction) -> Unit)? = null
    }
}
