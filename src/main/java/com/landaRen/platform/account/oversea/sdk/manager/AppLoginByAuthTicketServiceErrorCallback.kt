/*
 * Adapts an AccountException error callback to the auth-ticket login callback. The exception is
 * wrapped unchanged in AppLoginByAuthTicketAction.Failure, with no logging or reporting.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction

internal class AppLoginByAuthTicketServiceErrorCallback(
        private val callback: (AppLoginByAuthTicketAction) -> Unit

) : (AccountException) -> Unit {
        override fun invoke(e: AccountException) {
            callback(AppLoginByAuthTicketAction.Failure(e))
        }
}
