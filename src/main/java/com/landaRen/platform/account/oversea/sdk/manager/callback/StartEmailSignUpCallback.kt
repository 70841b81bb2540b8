package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * A callback for accepting event after starting sign up via email.
 */
public interface StartEmailSignUpCallback {

    /**
     * Invoked when sign up via email starting has been finished successfully.
     */
    public fun onSuccess()

    /**
     * Invoked when any error occurs during the process.
     *
     * @param exception exception that indicates the detail of the error
     */
    public fun onFailure(exception: AccountException)

    /**
     * Invoked when user cancel the operation.
     *
     * @param code code of the cancellation
     */
    public fun onCancel(code: Int)
}
