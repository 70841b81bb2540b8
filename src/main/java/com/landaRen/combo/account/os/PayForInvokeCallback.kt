/*
 * Runs the second stage of a purchase. Once ComboLoginManager has created an order, onSuccess
 * sends the stored product fields and the returned order data to AccountModule.pay, and a nested
 * callback maps the payment outcome onto the invoke callback. An order-creation failure skips
 * payment and goes straight to the invoker through onFailure.
 */
package com.landaren.combo.account.os

import com.torvinor.support.constants.KibanaAlarmCode
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.trace.H5LogProxy
import com.dalvivex.sdk.platform.common.utils.OSTools

/**
 * The product fields are captured at construction because they are needed only after the order
 * request returns.
 */
class PayForInvokeCallback(
    private val gameProductId: String,
    private val productName: String,
    private val productDesc: String,
    private val expend: String,
    private val currency: String,
    private val goodsPlat: String,
    private val bizMeta: String,
    private val callback: IInvokeCallback
) : ComboLoginManager.ICreateOrderIdCallback {
    override fun onSuccess(realOrderId: String?, realAmount: Int?, foreignSerial: String?, encodeOrder: String?) {
        AccountModule.pay(
            realAmount,
            gameProductId,
            productName,
            productDesc,
            expend,
            realOrderId,
            currency,
            foreignSerial,
            encodeOrder,
            goodsPlat,
            bizMeta,
            payCallback = object : IAccountModule.IPayCallback {

                override fun onSuccess(message: String, orderId: String?, updateUserData: Map<String, Any?>) {
                    // Each entry of updateUserData becomes a Pair and is spread as varargs after
                    // the success message.
                    callback.callbackSuccess("mdkos pay success: $orderId", *updateUserData.entries.map { Pair(it.key, it.value) }.toTypedArray())
                }

                override fun onFailure(code: Int, e: Exception) {
                    // errMsg is the user-facing text: it comes from ErrMsgException when the
                    // exception is one, and otherwise from a localized string looked up through
                    // OSTools.
                    val errMsg = if (e is ErrMsgException) {
                        e.errMsg
                    } else {
                        OSTools.getString("network_json_error")
                    }
                    // goods platform failed to create the order
                    if (code == 141) {
                        // Code 141 is passed through unchanged and also raised as an alarm, while
                        // every other failure code is reported as -107.
                        val msg = e.message ?: "pay failed cause goods platform response error"
                        H5LogProxy.alarm(KibanaAlarmCode.CODE_GOODS_PLAT_CREATE_ORDER_FAILED.code, msg, HashMap())
                        callback.callbackErrMsg(code, msg, errMsg)
                    } else {
                        callback.callbackErrMsg(-107, "mdkos pay failed cause: ${e.message}.", errMsg)
                    }
                }

                override fun onCancel(message: String?) {
                    callback.callback(-108, "mdkos pay cancel: $message")
                }

                // An unknown result is reported exactly like a cancel, with -108.
                override fun onUnknown(message: String?) {
                    callback.callback(-108, "mdkos pay cancel: $message")
                }
            }
        )
    }

    override fun onFailure(code: Int, message: String) {
        // This failure happens before any payment starts, so the code from order creation is
        // passed through.
        callback.callback(code, "mdk pay onFailure: $message")
    }
}
