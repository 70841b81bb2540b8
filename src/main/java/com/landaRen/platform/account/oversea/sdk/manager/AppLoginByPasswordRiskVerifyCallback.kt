/*
 * Handles the result of the risk-verify step for a password login. Both outcomes log and send
 * three report events keyed by the raw risk action type from loginType. Success then calls
 * appLoginByPassword again with the stored verifyParam; failure stops without calling the caller's
 * callback.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.RiskyVerifyAction

/**
 * The parameter order differs from the other password callbacks: loginType comes before username
 * and password.
 */
internal class AppLoginByPasswordRiskVerifyCallback(
        private val loginType: LoginType,
        private val username: String,
        private val password: String,
        private val verifyParam: String,
        private val callback: (AppLoginByPasswordAction) -> Unit

) : (RiskyVerifyAction) -> Unit {
    override fun invoke(riskyVerifyAction: RiskyVerifyAction) {
        when (riskyVerifyAction) {
            is RiskyVerifyAction.Success -> {
                LogUtils.i("appLoginByPassword, onNeedRiskVerifyResponse, RiskVerifySuccess", tag = "LoginManager")
                // toRiskVerifyActionType is computed again for each report. A success sends the
                // success, close and sign-in end events, in that order.
                ReportUtils.reportRiskVerifySuccess(loginType.toRiskVerifyActionType().rawType)
                ReportUtils.reportRiskVerifyClose(loginType.toRiskVerifyActionType().rawType)
                ReportUtils.reportSignInRiskVerifyEndSuccess()
                LoginManager.appLoginByPassword(
                    username,
                    password,
                    loginType,
                    verifyParam = verifyParam,
                    callback = callback
                )
            }

            is RiskyVerifyAction.Failure -> {
                LogUtils.i("appLoginByPassword, onNeedRiskVerifyResponse, RiskVerifyFailure", tag = "LoginManager")
                // Failure sends the failure counterparts of the same three events but does no
                // retry and makes no callback, so the caller hears nothing from this path.
                ReportUtils.reportRiskVerifyFailure(loginType.toRiskVerifyActionType().rawType)
                ReportUtils.reportRiskVerifyClose(loginType.toRiskVerifyActionType().rawType)
                ReportUtils.reportSignInRiskVerifyEndFailure()
            }
        }
    }
}
