/*
 * Declares a Retrofit POST that sends a caller-built JSON body with the common headers and a DS
 * signature header, and emits the full HTTP response around a list of ABTestEntity.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABTestEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

interface ABTestApi {
    /**
     * The leading slash makes Retrofit resolve the path from the host root, ignoring any path in
     * the base URL.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/data_abtest_api/config/experiment/list")
    fun fetchABTest(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "",
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<List<ABTestEntity>>>>
}
