/*
 * Wraps a service-level AccountException in ReactivateAccountAction.Failure for the callback.
 * Unlike the third-party login failure handler, it sends no report event.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction

internal class ReactivateAccountServiceFailureHandler : (AccountException) -> Unit {

    private val callback: (ReactivateAccountAction) -> Unit

    constructor(
        callback: (ReactivateAccountAction) -> Unit
    ) {
        this.callback = callback
    }

    override fun invoke(e: AccountException) {
        callback.invoke(ReactivateAccountAction.Failure(e))
    }
}
