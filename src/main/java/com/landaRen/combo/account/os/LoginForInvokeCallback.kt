/*
 * Turns account-module login results into invoke-callback results. Each outcome is reported with a
 * success payload or a fixed error code, and then the "LOGIN" performance action is closed with a
 * matching status.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.platform.utilities.LogRetentionHelper

class LoginForInvokeCallback(
    private val callback: IInvokeCallback
) : IAccountModule.ILoginCallback {
    override fun onSuccess(message: String, entity: IAccountModule.ComboLoginResponseEntity) {
        // The entity is flattened with toResponseMap before it reaches the invoker; ?. skips the
        // performance step when no module is present.
        callback.callbackSuccess(message, entity.toResponseMap())
        ComboInternal.performanceModule()?.onActionEnd("LOGIN")
    }

    override fun onFailed(code: Int, e: Exception) {
        // Failure and cancel both reset the log-retention state before reporting.
        LogRetentionHelper.resetLrsag()
        callback.callback(-101, e.message ?: "login failed")
        ComboInternal.performanceModule()?.onActionEnd("LOGIN", "FAILURE")
    }


    override fun onCancel() {
        LogRetentionHelper.resetLrsag()
        callback.callback(-102, "mdk-os login cancel")
        ComboInternal.performanceModule()?.onActionEnd("LOGIN", "CANCEL")
    }
}
