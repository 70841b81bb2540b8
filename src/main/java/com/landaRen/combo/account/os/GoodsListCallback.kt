/*
 * Turns goods-list results into combo callbacks. SUCCESS_NORMAL goes out through callbackSuccess.
 * SUCCESS_CDN keeps its type code with "success_with_cdn". Any other type passes its code with an
 * empty message. The product list goes along in every success case.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback
import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity

class GoodsListCallback(private val callback: IInvokeCallback) : IOSChannelModule.IGoodsListCallback{
    override fun onSuccess(successType: Int, retData: List<GoodsPlatProductEntity>) {
        if (successType == GetGoodsListCallback.SUCCESS_NORMAL) {
            callback. callbackSuccess("success",retData)
        }
        else if (successType == GetGoodsListCallback.SUCCESS_CDN) {
            callback. callback(successType, "success_with_cdn",retData)
        }
        else {
            // An unrecognized success type is still forwarded as a code with its data, so the
            // caller has to interpret it.
            callback.callback(successType, "",retData)
        }
    }

    override fun onFailure(code: Int, desc: String?) {
        // A null desc becomes "failed".
        callback.callback(code, desc ?: "failed")
    }

}
