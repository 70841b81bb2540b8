/*
 * Gets the account string on success, or an integer code when closed.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * Forgot password
 *
 */
interface IForgotPasswordCallback {
    fun onSuccess(account: String)
    fun onClose(code: Int)
}
