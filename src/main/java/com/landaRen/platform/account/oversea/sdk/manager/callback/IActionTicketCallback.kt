/*
 * Gets a ticket string on success; failure goes to onFailed, not onFailure as in the sibling
 * callbacks.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

interface IActionTicketCallback {
    fun onSuccess(ticket: String)
    fun onFailed(exception: AccountException)
}
