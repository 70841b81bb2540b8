/*
 * On success, reports whether the third-party email is already bound, plus that email; failures
 * arrive as an AccountException.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * get action Ticket info
 *
 */
interface IGetActionTicketInfoCallback {
    fun onSuccess(thirdPartyEmailBound: Boolean, thirdPartyEmail: String)
    fun onFailure(exception: AccountException)
}
