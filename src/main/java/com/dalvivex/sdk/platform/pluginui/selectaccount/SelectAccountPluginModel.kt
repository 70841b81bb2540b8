/*
 * Builds the network calls behind account selection: guest login, token verification with two
 * result shapes, and age-ticket loading. Each method reads the language from the SdkConfig
 * singleton and passes it with the request to the matching AccountService call, then returns that
 * call's Observable directly.
 */
package com.dalvivex.sdk.platform.pluginui.selectaccount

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

class SelectAccountPluginModel :
    ApiContract.AutoLogin,
    ApiContract.GuestLogin,
    ApiContract.LoadTicket {

    /**
     * The request body is forwarded unchanged, so the caller must build it.
     */
    override fun guestLogin(body: RequestBody): Observable<GuestLoginEntity> {
        val service = SdkConfig.getInstance()
        return AccountService.guestLogin(service.lang, body)
    }

    override fun verifyToken(uid: String?, token: String?): Observable<PhoneLoginEntity> {
        val call = mapOf(
            "uid" to uid,
            "token" to token
        )
        val service = SdkConfig.getInstance()
        // The two-key map is serialized to a JSON object and sent with a UTF-8 JSON media type.
        val body =
            JSONHelper.toJSONString(call).toRequestBody(
                "application/json; charset=utf-8".toMediaTypeOrNull()
            )
        return AccountService.autoLogin(service.lang, body)

    }

    /**
     * This builds the same body as verifyToken but calls autoLoginV2, so the entity comes back
     * inside Result and BaseResponse rather than bare.
     */
    fun verifyTokenV2(uid: String?, token: String?): Observable<Result<BaseResponse<PhoneLoginEntity>>> {
        val call = mapOf(
            "uid" to uid,
            "token" to token
        )
        val service = SdkConfig.getInstance()
        val body =
            JSONHelper.toJSONString(call).toRequestBody(
                "application/json; charset=utf-8".toMediaTypeOrNull()
            )
        return AccountService.autoLoginV2(service.lang, body)

    }

    /**
     * The payload is passed through as a string, possibly null, with no JSON body built here.
     */
    override fun ageLoadTicket(payload: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        val service = SdkConfig.getInstance()
        return AccountService.loadTicket(service.lang, payload)
    }
}
