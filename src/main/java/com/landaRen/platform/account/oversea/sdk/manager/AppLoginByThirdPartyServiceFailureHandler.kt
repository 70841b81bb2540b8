/*
 * When the login service call fails outright, this handler reports ERROR_CODE_LOCAL in place of a
 * server error code, then passes the exception unchanged to the callback as a Failure.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.report.EventConstants
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction

internal class AppLoginByThirdPartyServiceFailureHandler constructor(
    private val loginTypeCode: Int,
    private val callback: (AppLoginByThirdPartyAction) -> Unit
) : (AccountException) -> Unit {

    override fun invoke(e: AccountException) {
        ReportUtils.reportOtherLoginEndFailure(loginTypeCode, EventConstants.ERROR_CODE_LOCAL)
        callback.invoke(AppLoginByThirdPartyAction.Failure(e))
    }
}
