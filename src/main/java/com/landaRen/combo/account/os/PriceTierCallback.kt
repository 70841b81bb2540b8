/*
 * Forwards price-tier fetch outcomes. On success the result object goes along as data; on failure
 * the reply is always -117 with a fixed message, and errCode and the exception are dropped.
 */
package com.landaren.combo.account.os

import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback

class PriceTierCallback(private val callback: IInvokeCallback) : ComboLoginManager.IFetchPriceTierCallback {
    override fun onSuccess(result: Any?) {
        callback.callbackSuccess("fetcher price tier success", result)
    }

    override fun onFailed(errCode: Int, e: Exception) {
        callback.callback(-117, "获取price tier失败")
    }
}
