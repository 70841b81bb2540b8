/*
 * Builds the reactivation request. The ticket is placed in a parameter map, the map is completed
 * by HttpCompleteUtils.completeNotSign, and AccountService sends it with the configured language,
 * returning an Observable the presenter subscribes to.
 */
package com.dalvivex.sdk.platform.pluginui.reactivation

import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import rx.Observable

/**
 * 重新激活账号 model
 */
class ReactivateAccountPluginModel : ApiContract.ReactivateAccount {
    override fun reactivateAccount(actionTicket: String?): Observable<PhoneLoginEntity> {
        val params = HashMap<String, Any?>()
        // A null ticket is still stored, as a null value under this key.
        params["action_ticket"] = actionTicket

        return AccountService.reactivateAccount(SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(params))
    }
}
