/*
 * Builds the parent-consent request by wrapping the ticket id in a one-entry JSON body and posting
 * it through AccountService with the SDK's current language. The presenter subscribes to the
 * Observable it returns.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.restrict

import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.config.SdkConfig

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import rx.Observable

class AgeParentConsentModel : ApiContract.RequestParentConsent {

    /**
     * 请求发送邮件给家长。
     *
     * @param ticketId 凭证id
     */
    override fun ageRequestParentConsent(ticketId: String?): Observable<Result<BaseResponse<Any?>>> {
        // A null ticket is sent as an empty ticket_id rather than left out, so null gives
        // {"ticket_id":""}.
        val map: MutableMap<String, String> =
            mutableMapOf("ticket_id" to ticketId.orEmpty())
        val body: RequestBody =
            GsonUtils.toString(map).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return AccountService.requestParentConsent(
            SdkConfig.getInstance().lang,
            body
        )
    }
}
