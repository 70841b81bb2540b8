/*
 * Three endings: verified, failed with a code and message, or closed with a code.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

interface IRiskVerifyCallback {
    fun onVerifySuccess()
    fun onFailed(code: Int, msg: String)
    fun onClose(code: Int)
}
