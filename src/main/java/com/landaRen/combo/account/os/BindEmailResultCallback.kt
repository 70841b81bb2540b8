/*
 * Passes the account module's email-binding result on to the combo caller unchanged, as plain
 * text.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class BindEmailResultCallback(private val callback : IInvokeCallback) : IAccountModule.IResultCallback {
    override fun onResult(result: String?) {
        callback.callbackPlainText(result)
    }
}
