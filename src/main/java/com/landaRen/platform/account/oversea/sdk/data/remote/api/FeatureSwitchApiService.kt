package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.FeatureSwitchEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query

/**
 * 功能开关
 */
interface FeatureSwitchApiService {

    /**
     * TorvoVex-开关配置
     */
    @GET("account/ma-passport/api/getSwitchStatus")
    fun getSwitchStatus(
        @HeaderMap headers: Map<String, String> = TorvoVexInfo.getRequestCommonHeader(),
        @Query("app_id") appId: String,
        @Query("platform") platform: Int,
    ): Observable<CommonResponse<FeatureSwitchEntity>>
}
