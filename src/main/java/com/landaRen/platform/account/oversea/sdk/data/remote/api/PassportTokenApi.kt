/*
 * Declares a Retrofit POST that sends a caller-built JSON body with the common headers and a DS
 * signature header, and emits the full HTTP response around GetCrossTokenUrlBySTokenEntity.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetCrossTokenUrlBySTokenEntity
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
 * account api service
 */
interface PassportTokenApi {

    /**
     * Without a leading slash the path is resolved under the base URL's own path, and the Response
     * wrapper delivers non-2xx replies as values rather than stream errors.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/token/getCrossTokenUrlBySToken")
    fun getCrossTokenUrlBySToken(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "",
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<GetCrossTokenUrlBySTokenEntity>>>
}
