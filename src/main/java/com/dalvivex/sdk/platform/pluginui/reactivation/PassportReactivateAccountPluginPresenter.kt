/*
 * Reactivation presenter backed by the passport platform. It takes the pending reactivation info
 * stored in PassportOSHelper, shows a loading indicator and calls reactivateAccount with that
 * info's ticket, login type and third-party token and time. The callback hides the indicator. On
 * success it clears the stored info, closes this UI, shows a positive toast and routes back. On
 * failure it logs the error, toasts a mapped message and leaves the UI open. Tracker codes 2, 3
 * and 4 mark the attempt, success and failure.
 */
package com.dalvivex.sdk.platform.pluginui.reactivation

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.login.passport.PassportProgressHelper
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.ErrorCodeMapping

class PassportReactivateAccountPluginPresenter : ReactivateAccountPluginPresenter() {
    override fun reactivate() {
        MDKOSTracker.trackActive(2)
        val info = PassportOSHelper.reactivateInfo
        // With no pending info there is nothing to reactivate, so the presenter routes back
        // without sending a request.
        if (info == null) {
            MDKOSRouter.backFromReactivateAccount()
            return
        }
        val progressHelper = PassportProgressHelper()
        progressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        PassportOSHelper.passportPlatform()?.reactivateAccount(
            info.reactivateActionTicket,
            info.loginType,
            info.thirdPartyToken,
            info.thirdPartySignInTime
        ) {
            progressHelper.hideProgressWithLoading()
            when (it) {
                is ReactivateAccountAction.Success -> {
                    // Clearing the info on success means a later reactivate call finds null and
                    // routes back instead of reusing the ticket.
                    PassportOSHelper.reactivateInfo = null
                    MDKOSTracker.trackActive(3)
                    ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                    ReplaceableUIManager.showToast(
                        OSTools.getString("account_reactivate_success"),
                        "positive"
                    )
                    MDKOSRouter.backFromReactivateAccount()
                }
                is ReactivateAccountAction.Failure -> {
                    val exception = it.exception
                    MDKOSTracker.trackActive(4)
                    PassportLogUtil.i("PassportReactivateAccountPluginPresenter onFailure ${exception.code} ${exception.message}")
                    // A toast appears only when the mapping returns a message; otherwise the
                    // failure is only logged. The info is kept, so another attempt reuses it.
                    ErrorCodeMapping.exceptionToToastMessage(exception)?.let { msg ->
                        ReplaceableUIManager.showToast(msg)
                    }
                }
            }
        }
    }
}
