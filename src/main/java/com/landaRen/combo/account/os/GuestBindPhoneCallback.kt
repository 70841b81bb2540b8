/*
 * Forwards guest phone-binding outcomes. On success the result string becomes the success message;
 * on failure the reply is always code -1, and the incoming code and exception are dropped.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class GuestBindPhoneCallback(private val callback: IInvokeCallback) : IAccountModule.IGuestBindCallback {
    override fun onSuccess(result: String) {
        callback.callbackSuccess(result)
    }

    override fun onFailed(code: Int, e: Exception) {
        callback.callback(-1,"bind success")
    }
}
