/*
 * Builds the acknowledge request for newer devices. The latest device id, game token and account
 * id go into a map, which HttpCompleteUtils.completeNotSign completes.
 * AccountService.ackNewerDevices then sends it with SdkConfig's current language.
 */
package com.dalvivex.sdk.platform.module.other

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import rx.Observable

class DeviceRemindModel : ApiContract.DeviceRemind {
    override fun ackNewerDevices(
        latest_id: Long,
        game_token: String?,
        account_id: String?
    ): Observable<Any> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(
                0,
                this, latest_id, game_token, account_id
            ) as Observable<Any>
        }
        // A null game_token or account_id is stored in the map as null. What happens to it
        // afterwards is decided by completeNotSign.
        val map = hashMapOf<String, Any?>(
            "latest_id" to latest_id,
            "game_token" to game_token,
            "account_id" to account_id
        )
        return AccountService.ackNewerDevices(
            SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(map)
        )
    }

    companion object {
        // Redirect hook set by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
