/*
 * Signalled either by onSuccess with no data or by onClose with an integer code.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * Bind Third party
 *
 */
interface IBindThirdCallback {
    fun onClose(code: Int)
    fun onSuccess()
}
