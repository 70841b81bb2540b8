/*
 * Adapts an AccountException listener to the auth-ticket login callback: each exception received
 * is wrapped in AppLoginByAuthTicketAction.Failure and passed straight on.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction

internal class AuthTicketFailureCallback(
    private val callback: (AppLoginByAuthTicketAction) -> Unit,
) : (AccountException) -> Unit {
    override fun invoke(it: AccountException) {
        callback.invoke(
            AppLoginByAuthTicketAction.Failure(it)
        )
    }
}
