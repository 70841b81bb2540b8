/*
 * Declares the Retrofit POST for signing in with a third-party account: a caller-built JSON body
 * goes out with the common headers and a DS signature header, and the full HTTP response comes
 * back around ThirdPartySignInEntity.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty.ThirdPartySignInEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

interface ThirdPartyApiService {

    /**
     * The default header arguments apply only to Kotlin callers, so Java callers must pass every
     * argument.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-passport/api/appLoginByThirdParty")
    fun appLoginByThirdParty(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Header("DS") sign: String = "",
        @Body body: RequestBody,
    ): Observable<Response<CommonResponse<ThirdPartySignInEntity>>>
}
