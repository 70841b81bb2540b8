/*
 * Checks a Result-wrapped BaseResponse on a SimpleSubscriber. It calls showToast with the
 * http_unknow_host string and returns when the result or response is null, the body can't be cast,
 * or a success carries no data. Only a body that passes all three checks reaches call0 with the
 * headers.
 */
package com.dalvivex.sdk.platform.common.http

import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.Result
import okhttp3.Headers

abstract class AgeGateLoginSimpleSubscriber<T>  : SimpleSubscriber<Result<BaseResponse<T>>>() {

    override fun call(t: Result<BaseResponse<T>>?) {

        if (t?.response() == null) {
            showToast(MultiLangManager.getString("http_unknow_host"))
            return
        }
        // runCatching turns a failed cast into null. Only the BaseResponse type is checked at
        // runtime, because T is erased.
        val baseResponse = t.response()
            .runCatching { body as BaseResponse<T> }
            .getOrNull()
            ?: run {
                showToast(MultiLangManager.getString("http_unknow_host"))
                return
            }

        if (baseResponse.data == null && baseResponse.isSuccess) {
            showToast(MultiLangManager.getString("http_unknow_host"))
            return
        }

        call0(baseResponse,t.response().headers())
    }

    abstract  fun call0(t: BaseResponse<T>,headers: Headers)

}
