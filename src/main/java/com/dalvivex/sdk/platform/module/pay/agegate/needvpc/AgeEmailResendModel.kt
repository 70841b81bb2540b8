/*
 * Builds the resend-email request. The ticket id is wrapped in a one-field JSON object, and
 * AccountService.resendEmail is called with the SDK's configured language; the resulting
 * Observable is returned for the presenter to subscribe to.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import rx.Observable

class AgeEmailResendModel : ApiContract.ResendEmail {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * resend email
     */
    override fun ageResendEmail(ticketId: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {

        if (m__m != null && m__m!!.isRedirect(0)) {
            return m__m!!.invocationDispatch(0, this, ticketId) as Observable<Result<BaseResponse<AgeTicketEntity>>>
        }

        val params: MutableMap<String, String> = HashMap()
        // A null ticket id is sent as an empty string rather than being left out, so the body
        // always has the ticket_id key.
        params["ticket_id"] = ticketId ?: ""
        // The map is serialised with GsonUtils and sent with a UTF-8 JSON media type.
        val body: RequestBody = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            GsonUtils.toString(params)
        )
        return AccountService.resendEmail(SdkConfig.getInstance().lang, body)
    }

}
