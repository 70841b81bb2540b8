/*
 * Implements ApiContract.DeviceRemind by passing latest_id, game_token and account_id to
 * AccountService.ackNewerDevices and returning that call's Observable as it is.
 */
package com.dalvivex.sdk.platform.pluginui.deviceremind

import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import rx.Observable

class DeviceRemindPluginModel :
    ApiContract.DeviceRemind {
    override fun ackNewerDevices(
        latest_id: Long,
        game_token: String?,
        account_id: String?
    ): Observable<Any> {
        // The three fields go through completeNotSign and are sent with the configured language. A
        // null token or id is still put into the map, as a null value.
        return AccountService.ackNewerDevices(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(
                hashMapOf(
                    "latest_id" to latest_id,
                    "game_token" to game_token,
                    "account_id" to account_id
                )
            )
        )
    }
}
