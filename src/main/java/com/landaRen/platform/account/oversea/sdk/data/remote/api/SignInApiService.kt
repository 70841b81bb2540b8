/*
 * Declares the ma-passport sign-in endpoints: password sign-in, reactivation by password and
 * logout. Each one posts a caller-built JSON body. The headers default to the common passport
 * headers, built again on each call that omits them. The two sign-in calls wrap the result in
 * Retrofit's Response, so callers can see the HTTP status and headers. logout gets the decoded
 * body only.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST


import com.landaren.platform.account.oversea.sdk.data.remote.entity.signin.LoginByPasswordEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.signin.ReactivateAccountEntity

/** Web-style sign-in (loginByPassword flow of SignInManager), its reactivation and sign-out. */
interface SignInApiService {
    /**
     * Wrapped in Response, so HTTP errors are delivered as values with their status code and do
     * not arrive as stream errors.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/api/loginByPassword")
    fun signInByPassword(@HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "", @Body body: RequestBody): Observable<Response<CommonResponse<LoginByPasswordEntity>>>

    /**
     * This follows a sign-in that asks for reactivation. The result is wrapped in Response, just
     * as in signInByPassword.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/api/reactivateAccountByPassword")
    fun reactivateAccount(@HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "", @Body body: RequestBody): Observable<Response<CommonResponse<ReactivateAccountEntity>>>

    /**
     * There is no Response wrapper here, so a non-2xx status arrives as an error on the
     * Observable.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/api/logout")
    fun signOut(@HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "", @Body body: RequestBody): Observable<CommonResponse<Any>>
}
