/*
 * Reports only a close with an integer code; there is no success method.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * Bind email
 *
 */
interface IBindEmailCallback {
    fun onClose(code: Int)
}
