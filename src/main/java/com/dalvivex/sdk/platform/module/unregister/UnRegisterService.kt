/*
 * Sends the guest-deletion request: guestDelete forwards the signed body to
 * AccountService.guestDelete together with the language read from SdkConfig at call time, and
 * returns that Observable unless redirect index 0 supplies one.
 */
package com.dalvivex.sdk.platform.module.unregister

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.config.SdkConfig

import okhttp3.RequestBody

import rx.Observable

internal object UnRegisterService {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * 删除游客账号信息
     */
    fun guestDelete(body: RequestBody): Observable<Any> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(
                0,
                this,
                body
            ) as Observable<Any>
        }
        return AccountService.guestDelete(
            SdkConfig.getInstance().getLang(),
            body
        )
    }
}
