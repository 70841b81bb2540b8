package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByAuthTicketEntity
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
 * Retrofit service for the ma-passport endpoints; calls return an Observable that emits the raw
 * Response, so status and headers stay readable next to the parsed body.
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
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.requestCommonHeader,
        @Header("DS") sign: String = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<AppLoginByAuthTicketEntity>>>
}
