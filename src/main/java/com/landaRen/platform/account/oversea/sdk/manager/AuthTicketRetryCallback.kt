/*
 * Replays an auth-ticket login with the ticket, login type, verify parameter and callback captured
 * at construction. The aigis, real-name and age-ticket parameters are not carried, so the retry
 * sends them as their null defaults.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction

internal class AuthTicketRetryCallback(
    private val authTicket: String,
    private val loginType: LoginType,
    private val verifyParam: String?,
    private val callback: (AppLoginByAuthTicketAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        LoginManager.appLoginByAuthTicket(
            authTicket = authTicket,
            loginType = loginType,
            verifyParam = verifyParam,
            callback = callback
        )
    }
}
