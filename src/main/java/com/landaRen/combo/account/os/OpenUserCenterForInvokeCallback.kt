/*
 * Passes user-center results to the invoke callback unchanged: success forwards the message, and
 * failure forwards the module's own code and message.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class OpenUserCenterForInvokeCallback(
    private val callback: IInvokeCallback
): IAccountModule.IUserCenterCallback {
    override fun onSuccess(message: String) {
        callback.callbackSuccess(message)
    }

    override fun onFailed(code: Int, message: String) {
        callback.callback(code, message)
    }
}
