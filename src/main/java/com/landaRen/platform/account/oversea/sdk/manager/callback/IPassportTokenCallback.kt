package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * Request observer without response data，only response exception
 *
 */
interface IPassportTokenCallback {
    /**
     * Base for requests whose success carries no data, so only failures are reported.
     */
    fun onFailure(exception: AccountException)
}
