/*
 * Reports account-module initialization to the invoke callback. Success always sends the fixed
 * text "init success", and failure sends -114 with the exception message or a default.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class RealInitForInvokeCallback(
    private val callback: IInvokeCallback
) : IAccountModule.IAccountModuleInitCallback {
    override fun onSuccess(message: String) {
        callback.callbackSuccess("init success")
    }

    override fun onFailed(code: Int, e: Exception) {
        callback.callback(-114, e.message ?: "mdk init failed")
    }
}
