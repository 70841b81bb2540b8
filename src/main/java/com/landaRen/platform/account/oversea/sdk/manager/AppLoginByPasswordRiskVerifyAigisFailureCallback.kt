/*
 * Failure side of the GeeTest risk check for a password login. It logs the exception's displayMsg,
 * reports the risk-verify end as failure and passes the same exception to the caller as
 * AppLoginByPasswordAction.Failure.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction

internal class AppLoginByPasswordRiskVerifyAigisFailureCallback(
        private val callback: (AppLoginByPasswordAction) -> Unit

) : (AccountException) -> Unit {
    override fun invoke(it: AccountException) {
        LogUtils.i(
            "appLoginByPassword, onNeedRiskVerifyAigisResponse, GeeTestManager startCheckAigis onFailure ${it.displayMsg}",
            tag = "LoginManager"
        )
        // The report is sent before the caller's callback runs.
        ReportUtils.reportSignInRiskVerifyEndFailure()
        callback(AppLoginByPasswordAction.Failure(it))
    }
}
