/*
 * Forwards product-list outcomes. On success the list of maps goes along as data; on failure the
 * reply is -118 with desc, or "Getting product list failed" when desc is null.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback

class ProductListCallback(private val callback: IInvokeCallback) : IOSChannelModule.IProductListCallback{
    override fun onSuccess(retData: List<Map<String, Any?>>) {
        callback.callbackSuccess("Getting product list succeed", retData)
    }

    override fun onFailure(desc: String?) {
        callback.callback(-118, desc ?: "Getting product list failed")
    }

}
