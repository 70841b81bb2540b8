/*
 * Wraps any AccountException into AppLoginByThirdPartyAction.Failure and passes it straight to the
 * caller, without reporting.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction

internal class ThirdPartyFailureHandler(
    private val callback: (action: AppLoginByThirdPartyAction) -> Unit,
) : (AccountException) -> Unit {

    override fun invoke(it: AccountException) {
        callback(AppLoginByThirdPartyAction.Failure(it))
    }

}
