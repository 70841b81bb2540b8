package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * A callback for accepting event after signing in check has been finished.
 */
public interface SignInCheckCallback {

    /**
     * Invoked when signing in check has been passed successfully.
     */
    public fun onSuccess()

    /**
     * Invoked when any error occurs during the process.
     *
     * @param exception exception that indicates the detail of the error
     */
    public fun onFailure(exception: AccountException)
}
