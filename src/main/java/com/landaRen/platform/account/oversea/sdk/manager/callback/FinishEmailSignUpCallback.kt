/*
 * Callback without a result payload: onSuccess takes nothing, while onFailure receives the
 * AccountException.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

interface FinishEmailSignUpCallback {
    fun onSuccess()
    fun onFailure(exception: AccountException)
}
