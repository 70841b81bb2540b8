/*
 * Supplies the login screen's network calls: guest login, third-party login in two response
 * shapes, and loading an age ticket. Each method builds its request, adds the configured language
 * from SdkConfig, and returns the Observable that AccountService gives back for the caller to use.
 * The third-party calls send the provider and access token as a map completed by
 * HttpCompleteUtils. Every method first checks the shared RuntimeDirector and, when it redirects,
 * returns the dispatched result.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import okhttp3.RequestBody
import rx.Observable
import java.util.LinkedHashMap

open class FlexibleLoginModel : ApiContract.ThirdPartyLogin, ApiContract.GuestLogin, ApiContract.LoadTicket {
    /**
     * Checked first by every method here. With a matching isRedirect index from 0 to 3, the call
     * goes to invocationDispatch and its result is returned instead.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun guestLogin(requestBody: RequestBody):
        Observable<GuestLoginEntity> {
        if (m__m != null && m__m!!.isRedirect(0)) {
            return m__m!!.invocationDispatch(0, this, requestBody) as Observable<GuestLoginEntity>
        }

        // Sends the request body unchanged, along with the configured language.
        return AccountService.guestLogin(
            SdkConfig.getInstance().lang,
            requestBody
        )
    }

    override fun thirdPartyLogin(thirdparty: String?, accessToken: String?):
        Observable<ThirdPartyLoginEntity> {
        if (m__m != null && m__m!!.isRedirect(1)) {
            return m__m!!.invocationDispatch(1, this, thirdparty, accessToken) as Observable<ThirdPartyLoginEntity>
        }
        // Insertion order is kept, so thirdparty comes before access_token when completeNotSign
        // processes the map. Null values are stored as they are.
        val m = LinkedHashMap<String, Any?>()
        m.put("thirdparty", thirdparty)
        m.put("access_token", accessToken)
        return AccountService.thirdPartyLogin(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(m)
        )
    }

    fun thirdPartyLoginV2(thirdparty: String?, accessToken: String?) : Observable<Result<BaseResponse<ThirdPartyLoginEntity>>>{
        if(m__m != null && m__m!!.isRedirect(2)){
            return m__m!!.invocationDispatch(2, this, thirdparty, accessToken) as Observable<Result<BaseResponse<ThirdPartyLoginEntity>>>
        }
        val m = LinkedHashMap<String,Any?>()
        m.put("thirdparty",thirdparty)
        m.put("access_token",accessToken)
        // Builds the same request as thirdPartyLogin, but the response comes back wrapped in
        // Result and BaseResponse for the caller to unpack.
        return AccountService.thirdPartyLoginV2(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(m)
        )
    }

    override fun ageLoadTicket(ticket: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        if(m__m != null && m__m!!.isRedirect(3)){
            return m__m!!.invocationDispatch(3, this, ticket) as Observable<Result<BaseResponse<AgeTicketEntity>>>
        }

        // Passes the ticket through unchanged, even when it is null.
        return AccountService.loadTicket(SdkConfig.getInstance().lang,ticket)
    }
}
