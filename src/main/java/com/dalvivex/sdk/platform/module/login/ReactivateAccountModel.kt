/*
 * Builds the account reactivation request. It puts the action ticket into a map, completes that
 * map without signing, and sends it with the current SDK language through AccountService. The
 * resulting Observable is returned untouched for the caller to subscribe to. Redirect index 0 on
 * m__m can replace the whole call.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import rx.Observable

class ReactivateAccountModel : ApiContract.ReactivateAccount {

    companion object {
        // Hotfix patch hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun reactivateAccount(actionTicket: String?): Observable<PhoneLoginEntity> {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, actionTicket) as Observable<PhoneLoginEntity>
        }
        val map = HashMap<String, Any?>()
        // A null ticket is still stored under "action_ticket" as a null value.
        map["action_ticket"] = actionTicket
        return AccountService.reactivateAccount(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(map)
        )
    }
}
