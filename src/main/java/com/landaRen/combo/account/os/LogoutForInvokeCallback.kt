/*
 * Reports logout outcomes to the invoke callback and ends the "LOGOUT" performance action with a
 * status. It also records the outcome with MDKOSTracker, using a different code for cancel,
 * success and failure.
 */
package com.landaren.combo.account.os

import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class LogoutForInvokeCallback(
    private val callback: IInvokeCallback
) : IAccountModule.ILogoutCallback {

    override fun onCancel() {
        // 取消登出
        callback.callback(-105, "miHoYo sdk logout cancel")
        ComboInternal.performanceModule()?.onActionEnd("LOGOUT", "CANCEL")
        MDKOSTracker.trackLogout(4)
    }

    override fun onSuccess(message: String) {
        callback.callbackSuccess(message)
        // ComboLoginManager.logoutSuccess runs only on success, after the invoker has been told.
        ComboLoginManager.logoutSuccess()
        ComboInternal.performanceModule()?.onActionEnd("LOGOUT")
        MDKOSTracker.trackLogout(2)
    }

    override fun onFailed(code: Int, e: Exception) {
        // A null exception message is sent as an empty string.
        callback.callback(-104, e.message ?: "")
        ComboInternal.performanceModule()?.onActionEnd("LOGOUT", "FAILURE")
        MDKOSTracker.trackLogout(3)
    }
}
