/*
 * Signals success with no data, or a close with an integer code.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * game auth
 *
 */
interface IGameAuthWebCallback {
    fun onSuccess()
    fun onClose(code: Int)
}
