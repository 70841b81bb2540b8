/*
 * Reacts to the end of a risk verification for an auth-ticket login. On Success it reports under
 * the loginTypeCode and then repeats LoginManager.appLoginByAuthTicket with the captured ticket,
 * login type and verifyParam, so the same callback receives the repeated login's result. On
 * Failure it only reports, and the callback is not invoked. Any other RiskyVerifyAction is
 * ignored.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.RiskyVerifyAction

internal class AuthTicketRiskVerifyCallback(
    private val loginTypeCode: Int,
    private val authTicket: String,
    private val loginType: LoginType,
    private val verifyParam: String?,
    private val callback: (AppLoginByAuthTicketAction) -> Unit,
) : (RiskyVerifyAction) -> Unit {
    override fun invoke(riskyVerifyAction: RiskyVerifyAction) {
        when (riskyVerifyAction) {
            is RiskyVerifyAction.Success -> {
                ReportUtils.reportOtherLoginRiskVerifyEndSuccess(
                    loginType = loginTypeCode
                )
                LoginManager.appLoginByAuthTicket(
                    authTicket = authTicket,
                    loginType = loginType,
                    verifyParam = verifyParam,
                    callback = callback
                )
            }

            is RiskyVerifyAction.Failure -> {
                ReportUtils.reportOtherLoginRiskVerifyEndFailure(
                    loginType = loginTypeCode
                )
            }

            else -> {}
        }
    }
}
