/*
 * On success, delivers the action ticket string plus a user info map whose values may be null.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

interface GetActionTicketBySTokenCallback {
    fun onSuccess(actionTicket: String, userInfo: Map<String, Any?>)
    fun onFailure(e: AccountException)
}
