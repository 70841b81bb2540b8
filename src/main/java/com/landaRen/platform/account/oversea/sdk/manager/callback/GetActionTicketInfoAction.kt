/*
 * Sealed outcomes: Failure holds the AccountException, while NeedLinkExisting and NeedCreateNew
 * both carry the third-party email and differ only in which case was chosen.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

sealed interface GetActionTicketInfoAction {

    data class Failure(
        val exception: AccountException
    ) : GetActionTicketInfoAction

    data class NeedLinkExisting(
        val thirdPartyEmail: String
    ) : GetActionTicketInfoAction

    data class NeedCreateNew(
        val thirdPartyEmail: String
    ) : GetActionTicketInfoAction
}
