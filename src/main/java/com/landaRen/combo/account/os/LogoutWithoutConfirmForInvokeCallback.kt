/*
 * Forwards cancel (-105), failure (-104) and success like the confirmed logout callback, but does
 * no performance or tracker reporting; on success it also calls ComboLoginManager.logoutSuccess.
 */
package com.landaren.combo.account.os

import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class LogoutWithoutConfirmForInvokeCallback(
    private val callback: IInvokeCallback
) : IAccountModule.ILogoutCallback {
    override fun onCancel() {
        // 取消登出
        callback.callback(-105, "miHoYo sdk logout cancel")
    }

    override fun onSuccess(message: String) {
        // The incoming message is ignored and a fixed text is sent instead.
        callback.callbackSuccess("logout without confirm success")
        ComboLoginManager.logoutSuccess()
    }

    override fun onFailed(code: Int, e: Exception) {
        callback.callback(-104, e.message ?: "")
    }
}
