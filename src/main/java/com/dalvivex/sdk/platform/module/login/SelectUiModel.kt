/*
 * Builds the account network calls for login selection: guest login, token verification with two
 * response shapes, and age ticket loading. Each method passes the current SDK language from
 * SdkConfig to AccountService along with its body or payload, and returns the resulting Observable
 * to the caller.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.landaren.combo.utils.JSONHelper
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import rx.Observable

class SelectUiModel : ApiContract.AutoLogin, ApiContract.GuestLogin, ApiContract.LoadTicket {

    /**
     * The request body arrives already built, and it is forwarded as given.
     */
    override fun guestLogin(body: RequestBody): Observable<GuestLoginEntity> {
        return AccountService.guestLogin(SdkConfig.getInstance().lang, body)
    }

    override fun verifyToken(uid: String?, token: String?): Observable<PhoneLoginEntity> {
        // uid and token become a two-field JSON object that is sent as a UTF-8 application/json
        // body.
        val params = mapOf("uid" to uid, "token" to token)
        return AccountService.autoLogin(
            SdkConfig.getInstance().lang,
            JSONHelper.toJSONString(params)
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        )
    }

    /**
     * Sends the same body as verifyToken but through autoLoginV2, so the caller gets the Result
     * and BaseResponse wrappers instead of a bare PhoneLoginEntity.
     */
    fun verifyTokenV2(
        uid: String?,
        token: String?
    ): Observable<Result<BaseResponse<PhoneLoginEntity>>> {
        val params = mapOf("uid" to uid, "token" to token)
        return AccountService.autoLoginV2(
            SdkConfig.getInstance().lang,
            JSONHelper.toJSONString(params)
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        )
    }

    /**
     * Unlike the token calls, the payload is passed through as a string without building a JSON
     * body.
     */
    override fun ageLoadTicket(payload: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        return AccountService.loadTicket(SdkConfig.getInstance().lang, payload)
    }
}
