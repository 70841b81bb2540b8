/*
 * Acts as a request-building function. It sets a POST body from params on the given
 * OkHttpRequestBuilder and lets ComboNetClient.fullCommonHeader add the common headers.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CreateOrderIdRequestBuilder(val params: HashMap<String, Any>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, builder)  as OkHttpRequestBuilder // 执行解释器的方法，并终止原有逻辑
            }
        } // 解释器空判断
        builder.post(params)
        // The builder returned by fullCommonHeader, not the one passed in, goes back to the
        // caller.
        return ComboNetClient.fullCommonHeader(builder)
    }
}
