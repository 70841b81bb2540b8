/*
 * On success, receives the account string and an auth ticket; otherwise onClose reports a code.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * email register
 *
 */
interface IEmailRegisterCallback {
    fun onSuccess(account: String, authTicket: String)
    fun onClose(code: Int)
}
