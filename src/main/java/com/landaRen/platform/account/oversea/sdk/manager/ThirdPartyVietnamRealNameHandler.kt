/*
 * Handles the Vietnam real-name result for a third-party login. Success and failure are both
 * reported under loginTypeCode, and only success leads to a new login attempt.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction

internal class ThirdPartyVietnamRealNameHandler(
    private val loginTypeCode: Int,
    private val thirdPartyToken: String,
    private val loginType: LoginType,
    private val realNameParams: String,
    private val callback: (action: AppLoginByThirdPartyAction) -> Unit
) : (VietnamRealNameAction) -> Unit {

    override fun invoke(vietnamRealNameAction: VietnamRealNameAction) {
        when (vietnamRealNameAction) {
            is VietnamRealNameAction.Success -> {
                ReportUtils.reportOtherLoginVNRealnameEndSuccess(loginTypeCode)
                // realNameParams fill the second optional slot, with verifyParam and the age
                // ticket id left null. This retry therefore carries only the real-name data.
                LoginManager.appLoginByThirdParty(
                    thirdPartyToken,
                    loginType,
                    null,
                    realNameParams,
                    null,
                    callback
                )
            }

            is VietnamRealNameAction.Failure -> {
                // A failure is reported but not forwarded, and the caller's callback is not
                // called.
                ReportUtils.reportOtherLoginVNRealnameEndFailure(loginTypeCode)
            }
        }
    }

}
