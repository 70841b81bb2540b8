/*
 * Declares Retrofit endpoints that each POST a prebuilt JSON body to the account/ma-passport/api
 * service and return an RxJava Observable. Every method has the same shape: fixed JSON
 * Content-Type and Accept headers, a header map that defaults to
 * TorvoVexInfo.getRequestCommonHeader(), a DS header that defaults to an empty string, and the
 * caller's RequestBody. Results arrive as Response<CommonResponse<T>>, so the caller gets both the
 * HTTP status and the decoded envelope, with T chosen per endpoint.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.entity.*
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Retrofit returns a cold Observable for each method, so nothing is sent until it is subscribed,
 * and each new subscription sends the request again. Because the type argument is Response, a
 * non-2xx status arrives as an item whose isSuccessful is false, and only transport or conversion
 * failures reach onError. The default header map is evaluated when the method is called, not when
 * the Observable is subscribed.
 */
interface PassportApi {

    // ma-passport
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    // App登录（格式：JSON）
    @POST("account/ma-passport/api/appLoginByAuthTicket")
    fun appLoginByAuthTicket(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<AppLoginByAuthTicketEntity>>>

    /**
     * Same contract as appLoginByAuthTicket. Only the path and the entity type inside
     * CommonResponse differ.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/api/appLoginByPassword")
    fun appLoginByPassword(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<AppLoginByPasswordEntity>>>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/api/appLoginByThirdParty")
    fun appLoginByThirdParty(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<AppLoginByThirdPartyEntity>>>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/api/reactivateAccount")
    fun reactivateAccount(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<ReactivateAccountEntity>>>

    /**
     * This endpoint also uses POST with a required body, like all the others, so callers must
     * build a RequestBody here too.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/api/getConfig")
    fun getConfig(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<GetConfigEntity>>>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/api/registerByThirdParty")
    fun registerByThirdParty(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<RegisterByThirdPartyEntity>>>

    /**
     * The S in bindThirdPartyBySToken is kept in the path exactly as written, because Retrofit
     * sends the path string verbatim.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/api/bindThirdPartyBySToken")
    fun bindThirdPartyBySToken(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<BindThirdPartyBySTokenEntity>>>
}
