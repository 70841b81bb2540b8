/*
 * Forwards the product-list result: on success the list of product maps goes to the invoker as
 * payload, and on failure -1 with the description or a default.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback

class SetProductsForInvokeCallback(
    private val callback: IInvokeCallback
) : IOSChannelModule.IProductListCallback {
    override fun onSuccess(retData: List<Map<String, Any?>>) {
        callback.callbackSuccess("Setting products succeed", retData)
    }

    override fun onFailure(desc: String?) {
        callback.callback(-1, desc ?: "Setting products failed")
    }
}
