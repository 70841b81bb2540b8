/*
 * A PayCallback whose only effect, for each of its four outcomes, is a debug log line tagged with
 * the class and method name.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins

import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.callback.PayCallback

internal class DefaultSilentPayCallback : PayCallback {

    override fun onSuccess(orderId: String) {
        LogUtils.d("DefaultSilentPayCallback:onSuccess:$orderId")
    }

    /**
     * Only desc is logged; code and errMsg are dropped.
     */
    override fun onFailed(code: Int, errMsg: String, desc: String) {
        LogUtils.d("DefaultSilentPayCallback:onFailed:$desc")
    }

    override fun onCancel(desc: String) {
        LogUtils.d("DefaultSilentPayCallback:onCancel:$desc")
    }

    override fun onUnknown(desc: String) {
        LogUtils.d("DefaultSilentPayCallback:onUnknown:$desc")
    }
}
