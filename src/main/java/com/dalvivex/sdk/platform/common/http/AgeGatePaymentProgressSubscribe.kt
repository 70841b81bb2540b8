/*
 * Checks a Result-wrapped BaseResponse on an OverSeaProgressSubscriber and lets callers react when
 * a response is rejected. There are three rejections: no response, a body that can't be cast, or a
 * success without data. Each one shows the http_unknow_host toast and then runs callback. An
 * accepted body goes to call0 with the headers.
 */
package com.dalvivex.sdk.platform.common.http

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.Result
import com.landaren.combo.support.ToastUtils
import okhttp3.Headers

/**
 * 支付相关接口的订阅者,内部已经做了未返回data是展示错误文案处理，
 */

abstract class AgeGatePaymentProgressSubscribe<T>(
    val callback : () -> Unit = {},
) : OverSeaProgressSubscriber<Result<BaseResponse<T>>>() {

    override fun call(t: Result<BaseResponse<T>>?) {
        if (t?.response() == null) {
            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
            callback.invoke()
            return
        }
        val baseResponse = t.response()
            .runCatching { body as BaseResponse<T> }
            .getOrNull()
            ?: run {
                ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
                callback.invoke()
                return
            }

        if (baseResponse.data == null && baseResponse.isSuccess) {
            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
            callback.invoke()
            return
        }

        // callback is not run on this path, so call0 alone handles accepted bodies, including
        // those with isSuccess false.
        call0(baseResponse,t.response().headers())
    }

    abstract  fun call0(t: BaseResponse<T>,headers: Headers)

}
