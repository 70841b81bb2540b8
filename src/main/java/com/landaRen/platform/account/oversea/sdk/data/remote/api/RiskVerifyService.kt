/*
 * Declares the smart-captcha endpoints as Retrofit methods that return RxJava Observables. Each
 * method defaults its headers to TorvoVexInfo.getRequestCommonHeader(), and Kotlin evaluates that
 * default on every call that omits headers. The caller must pass the JSON body and, when needed,
 * the DS sign.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import io.reactivex.Observable
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST


import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity

/** Risk verification by smart captcha: create the challenge for a verify ticket, then check its result. */
interface RiskVerifyService {
    /**
     * Returns the bare CommonResponse without a Retrofit Response wrapper. With the RxJava
     * adapter, a non-2xx HTTP status arrives as an error rather than as a value.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/risky/api/createBySmartCaptchaTicket")
    fun createBySmartCaptchaTicket(@HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "", @Body body: RequestBody): Observable<CommonResponse<AigisEntity>>

    /**
     * The response data is typed as Any, so a caller can read only the CommonResponse envelope.
     * Like create, it has no Response wrapper.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/risky/api/checkSmartCaptcha")
    fun checkSmartCaptcha(@HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "", @Body body: RequestBody): Observable<CommonResponse<Any>>
}
