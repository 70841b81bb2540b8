/*
 * Sealed config outcome: NeedAgeGate carries an enabled flag and Failure carries the
 * AccountException, so a when covering both needs no else.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

sealed class GetConfigAction {

    data class NeedAgeGate(
        val isEnabled: Boolean
    ) : GetConfigAction()

    data class Failure(
        val exception: AccountException
    ) : GetConfigAction()
}
