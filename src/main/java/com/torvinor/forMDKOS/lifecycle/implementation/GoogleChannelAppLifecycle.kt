/*
 * Handles the app-forward event for the Google channel by handing the SDK proxy a block that runs
 * an order retry, choosing between two retry engines from a gray-release flag; an optional runtime
 * director in m__m may replace the whole call.
 */
package com.torvinor.forMDKOS.lifecycle.implementation

import com.torvinor.forMDKOS.lifecycle.abstraction.IAppLifecycle
import com.torvinor.framework.drm.DrmManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry.OrderRetry

class GoogleChannelAppLifecycle : IAppLifecycle {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onAppForward() {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
        MiHoYoSDKProxy.getInstance().onAppForward {
            // Only one engine retries per event: true selects OrderRetry from the googleV2
            // package, false selects GoogleOrderRetry.
            if (DrmManager.isGray("isGooglePayV2")) {
                OrderRetry.INSTANCE.retry()
            } else {
                GoogleOrderRetry.INSTANCE.retry()
            }
        }
    }
}
