/*
 * Passes the entered role's server and role ids to the SDK proxy, lets callers overwrite the
 * device id in SdkConfig's game config, and reads the bind state from the proxy. The class is open
 * so channel modules can extend it.
 */
package com.torvinor.forMDKOS.module.implementation

import com.torvinor.forMDKOS.module.abstraction.IInfoModule
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.GameData
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.config.SdkConfig

open class CommonInfoModule : IInfoModule {
    override fun enterGame(data: GameData?) {
        if (data != null) {
            MiHoYoSDKProxy.getInstance().onEnterGame(data.serverId, data.roleId)
        } else {
            ComboLog.w("enterGame role and server info is invalid")
        }
    }

    override fun setDeviceId(params: Map<String, Any?>?) {
        if (params != null) {
            // A missing key yields null, which is then written as the device id. A non-String
            // value throws ClassCastException.
            val deviceUid = params["default_key"] as String?
            if (SdkConfig.getInstance().gameConfig != null) {
                SdkConfig.getInstance().gameConfig.deviceId = deviceUid
            }
        }
    }

    override fun getBindState(): String {
        return MiHoYoSDKProxy.getInstance().userState
    }
}
