/*
 * Carries out account reactivation for ReactivateAccountActivity, using the ReactivateInfo that a
 * login flow saved in PassportOSHelper, such as AuthLoginManager's NeedReactivate branch. Behind a
 * loading toast, it sends the saved ticket, login type, third-party token and sign-in time to
 * reactivateAccount. On success it returns to account login.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.login.ReactivateAccountActivity
import com.dalvivex.sdk.platform.module.login.ReactivateAccountPresenter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.ErrorCodeMapping

class PassportReactivateAccountPresenter(val activity: ReactivateAccountActivity) : ReactivateAccountPresenter(activity) {

    override fun reactivate(onSuccuss: () -> Unit) {
        MDKOSTracker.trackActive(2)
        val reactivateInfo = PassportOSHelper.getReactivateInfo()
        // With no saved info there is nothing to reactivate, so it goes straight back to account
        // login with an empty name.
        if (reactivateInfo == null) {
            PassportLoginManager.back2AccountLogin("", false)
            return
        }
        val progressHelper = PassportProgressHelper()
        progressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        PassportOSHelper.passportPlatform()?.reactivateAccount(
            reactivateInfo.reactivateActionTicket,
            reactivateInfo.loginType,
            reactivateInfo.thirdPartyToken,
            reactivateInfo.thirdPartySignInTime
        ) {
            progressHelper.hideProgressWithLoading()
            when (it) {
                is ReactivateAccountAction.Success -> {
                    // Clearing the saved info after success means a repeat call takes the early
                    // return above instead of sending the same ticket again.
                    PassportOSHelper.setReactivateInfo(null)
                    MDKOSTracker.trackActive(3)
                    ReplaceableUIManager.showToast(OSTools.getString("account_reactivate_success"), "positive")
                    // The account login screen receives the saved account name, or an empty string
                    // when none was stored.
                    PassportLoginManager.back2AccountLogin(reactivateInfo.reactivateAccountName ?: "", false)
                }
                is ReactivateAccountAction.Failure -> {
                    // On failure the saved info is kept, so a retry sends the same ticket again. A
                    // toast appears only when ErrorCodeMapping yields a message.
                    val error = it.exception
                    MDKOSTracker.trackActive(4)
                    PassportLogUtil.i("PassportReactivateAccountPresenter onFailure ${error.code} ${error.message}")
                    val message = ErrorCodeMapping.exceptionToToastMessage(error)
                    if (message != null) {
                        ReplaceableUIManager.showToast(message)
                    }
                }
            }
        }
    }
}
