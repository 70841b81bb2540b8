/*
 * Web variant with only verified and closed outcomes; it has no failure method.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

interface IRiskVerifyWebCallback {
    fun onVerifySuccess()
    fun onClose(code: Int)
}
