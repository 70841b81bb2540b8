/*
 * Continues a third-party login after risk verification. The outcome is reported under
 * loginTypeCode, and a login is only re-sent when verification succeeds.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.RiskyVerifyAction

internal class ThirdPartyRiskyVerifyHandler(
    private val loginTypeCode: Int,
    private val thirdPartyToken: String,
    private val loginType: LoginType,
    private val verifyParam: String,
    private val callback: (action: AppLoginByThirdPartyAction) -> Unit,
) : (RiskyVerifyAction) -> Unit {
    override fun invoke(riskyVerifyAction: RiskyVerifyAction) {
        when (riskyVerifyAction) {
            is RiskyVerifyAction.Success -> {
                // The success event is recorded before the login is re-sent, so it counts a passed
                // verification and not a finished login.
                ReportUtils.reportOtherLoginRiskVerifyEndSuccess(loginTypeCode)
                // verifyParam goes in the first optional slot, and the real-name and age ticket
                // slots are null.
                LoginManager.appLoginByThirdParty(
                    thirdPartyToken,
                    loginType,
                    verifyParam,
                    null,
                    null,
                    callback
                )
            }

            is RiskyVerifyAction.Failure -> {
                // A failed verification is only reported. The caller's callback is not invoked, so
                // no Failure action reaches it from this handler.
                ReportUtils.reportOtherLoginRiskVerifyEndFailure(loginTypeCode)
            }
        }
    }

}
