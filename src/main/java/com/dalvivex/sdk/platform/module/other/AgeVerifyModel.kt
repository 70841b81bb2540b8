/*
 * Performs the ticket request for the age gate. ageLoadTicket returns the runtimeDirector's
 * dispatched observable when index 0 is redirected, and otherwise the one from
 * AccountService.loadTicket.
 */
package com.dalvivex.sdk.platform.module.other

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import rx.Observable

class AgeVerifyModel : ApiContract.LoadTicket {

    override fun ageLoadTicket(payload: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        val runtimeDirector = AgeVerifyModel.runtimeDirector
        return if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(
                0,
                this,
                payload
            ) as Observable<Result<BaseResponse<AgeTicketEntity>>>
        } else {
            // The request carries the language currently held by SdkConfig alongside the payload,
            // and the payload is passed on even when null.
            AccountService.loadTicket(
                SdkConfig.getInstance().lang,
                payload
            )
        }
    }

    companion object {
        // Hotfix dispatcher; when set, redirected methods are handled by it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
