/*
 * Turns a local service error from the password login into a Failure action for the caller. Before
 * that, it reports the sign-in end with EventConstants.ERROR_CODE_LOCAL rather than a code taken
 * from the exception.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.report.EventConstants
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction

internal class AppLoginByPasswordServiceErrorHandler(
    private val callback: (action: AppLoginByPasswordAction) -> Unit
) : (AccountException) -> Unit {

    override fun invoke(it: AccountException) {
        ReportUtils.reportSignInEndFailure(EventConstants.ERROR_CODE_LOCAL)
        callback(AppLoginByPasswordAction.Failure(it))
    }
}
