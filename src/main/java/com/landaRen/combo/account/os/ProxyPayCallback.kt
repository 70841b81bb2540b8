/*
 * Forwards the platform pay results to the game pay callback that MDKOSModule.pay stores in
 * CallbackManager. Each override asks the companion's RuntimeDirector whether its own index, from
 * 0 to 3, is redirected, and if so dispatches with the same arguments. Otherwise it forwards to
 * CallbackManager.payCallback, and does nothing when that callback is null. The class holds no
 * state of its own, and every instance shares the one companion director.
 */
package com.landaren.combo.account.os

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.callback.PayCallback

class ProxyPayCallback() : PayCallback {
    override fun onSuccess(orderId: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, orderId)
        } else {
            // The success message is fixed and extraData is always an empty LinkedHashMap; only
            // the orderId comes from the platform.
            CallbackManager.payCallback?.onSuccess(
                message = "Pay successfully",
                orderId = orderId,
                extraData = linkedMapOf()
            )
        }
    }

    override fun onFailed(code: Int, errMsg: String?, desc: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, code, errMsg, desc)
        } else {
            // A null errMsg becomes an empty string, while desc is passed on unchanged, null
            // included.
            CallbackManager.payCallback?.onFailure(
                code = code,
                cause = ErrMsgException(errMsg.orEmpty(), desc)
            )
        }
    }

    override fun onCancel(desc: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, desc)
        } else {
            CallbackManager.payCallback?.onCancel(desc)
        }
    }

    override fun onUnknown(desc: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, desc)
        } else {
            CallbackManager.payCallback?.onUnknown(desc)
        }
    }

    /**
     * There is a single director for the whole class, so setting it affects every ProxyPayCallback
     * instance at once.
     */
    companion object {
        // Hotfix hook; when set, redirected calls are dispatched through it.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
