/*
 * Declares the ma-passport token endpoints: sToken verification and the getBySToken lookup. Both
 * post a JSON body and return the whole Retrofit Response, so callers can check the HTTP status
 * before reading the CommonResponse. Headers default to TorvoVexInfo.getRequestCommonHeader(),
 * which is evaluated again on every call that omits them.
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


import com.landaren.platform.account.oversea.sdk.data.remote.entity.token.GetByOldTokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.token.VerifySTokenEntity

/** Token checks (ma-passport/token). */
interface TokenApiService {
    /**
     * The answer is decoded as VerifySTokenEntity inside the CommonResponse envelope. An HTTP
     * error still comes through as a Response value.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/token/verifySToken")
    fun verifySToken(@HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "", @Body body: RequestBody): Observable<Response<CommonResponse<VerifySTokenEntity>>>

    /**
     * This is the only token call that uses multi-line parameters. Apart from the path and the
     * GetByOldTokenEntity result, it is declared the same way as verifySToken.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/token/getBySToken")
    fun getBySToken(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<GetByOldTokenEntity>>>
}
