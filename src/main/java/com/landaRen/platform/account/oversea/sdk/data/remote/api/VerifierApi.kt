/*
 * Declares the ma-verifier endpoints: loading and updating age-gate tickets, resending the related
 * email, and fetching action-ticket info. Each one returns the full Retrofit Response, so the HTTP
 * status stays visible. Headers default to the common passport headers, built again on each call
 * that omits them. loadTicket is the only GET. It sends its data as a query parameter, while the
 * others post a JSON body.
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
import retrofit2.http.Query
import retrofit2.http.GET
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AgeTicketEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetActionTicketInfoEntity

/** Age-gate tickets and action-ticket lookups (ma-verifier). */
interface VerifierApi {
    @GET("account/ma-verifier/api/loadTicket")
    fun loadTicket(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "",
        @Query("payload") payload: String?,
    ): Observable<Response<CommonResponse<AgeTicketEntity>>>

    /**
     * Returns the ticket in the same AgeTicketEntity shape as loadTicket, so the caller can
     * compare the ticket before and after the update.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-verifier/api/updateTicket")
    fun updateTicket(@HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "", @Body body: RequestBody): Observable<Response<CommonResponse<AgeTicketEntity>>>

    /**
     * The reply is decoded as AgeTicketEntity, the same as for the ticket calls.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-verifier/api/resendEmail")
    fun resendEmail(@HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "", @Body body: RequestBody): Observable<Response<CommonResponse<AgeTicketEntity>>>

    /**
     * Looks up an action ticket. The reply is decoded as GetActionTicketInfoEntity.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-verifier/api/getActionTicketInfo")
    fun getActionTicketInfo(@HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "", @Body body: RequestBody): Observable<Response<CommonResponse<GetActionTicketInfoEntity>>>
}
