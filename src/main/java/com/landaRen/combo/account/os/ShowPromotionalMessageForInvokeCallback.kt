/*
 * Relays the promotional-message result. Success passes the module's own code through callback
 * rather than callbackSuccess, and a null message becomes empty.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback

class ShowPromotionalMessageForInvokeCallback(
    private val callback: IInvokeCallback
) : IOSChannelModule.IPromotionalMessageCallback {
    override fun onSuccess(code: Int, message: String?) {
        callback.callback(code, message ?: "")
    }

    override fun onFailure(desc: String?) {
        callback.callback(-1, desc ?: "Showing promotional message failed")
    }
}
