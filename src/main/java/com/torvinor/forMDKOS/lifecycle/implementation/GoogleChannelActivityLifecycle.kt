/*
 * Releases Google channel resources when an activity is destroyed, by passing a cleanup block to
 * the SDK proxy's onDestroy call; an optional runtime director held in m__m may replace the whole
 * call.
 */
package com.torvinor.forMDKOS.lifecycle.implementation

import com.torvinor.forMDKOS.lifecycle.abstraction.IActivityLifecycle
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent

class GoogleChannelActivityLifecycle : IActivityLifecycle {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onDestroy() {
        val director = m__m
        // Redirect index 0 belongs to onDestroy; when the director claims it, the local teardown
        // below is skipped entirely.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }

        MiHoYoSDKProxy.getInstance().onDestroy {
            // client type 8 has no Google billing agent to release
            if (SDKInfo.clientType != 8) {
                GoogleIABAgent.INSTANCE.destroy()
            }
        }
    }
}
