package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.data.remote.entity.box.DiagnosticConfigEntityWrapper
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 端盒子相关配置
 */
interface BoxConfigApiService {

    /**
     * 获取端盒子配置信息
     */
    @GET("/combo/box/api/config/porte-os/kibana_box")
    fun getDiagnosticConfig(
        @Query("appId") appId: String,
        @Query("platform") platform: String,
    ): Observable<CommonResponse<DiagnosticConfigEntityWrapper>>

}
