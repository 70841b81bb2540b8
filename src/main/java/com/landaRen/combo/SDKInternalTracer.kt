package com.landaren.combo

import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.account.ComboLoginManager

/** The combo's own statistics events and the role they are reported for. */
object SDKInternalTracer {
    const val ACTION_SDK_API = "sdk_api"

    /**
     * Returns null and does nothing when no statistics module is registered.
     */
    fun trackStatisticsEvent(event: String, actionType: String) =
        ComboInternal.statisticsModule()?.onEvent(event, actionType)

    fun setGameRoleInfo(params: String?) = ComboLoginManager.resolveUserData(params)
}
