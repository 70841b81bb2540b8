/*
 * Receives the result of the acknowledge-newer-devices request and ignores it. The only work in
 * call is handing the entity to the redirect hook when index 0 is redirected.
 */
package com.dalvivex.sdk.platform.module.other

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber

class AckNewerDevicesSubscriber : NoContextSubscriber<Any>() {
    public override fun call(entity: Any) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, entity)
        }
    }

    companion object {
        // Redirect hook set by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
