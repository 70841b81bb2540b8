/*
 * Provides two factories that build the passport and passport-token services on the same
 * TorvoVexInfo.apiUrl, each forwarding an optional failure callback to HttpUtils.
 */
@file:JvmName("PassportServiceKt")

package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.HttpUtils

/**
 * 获取 account 相关的请求接口服务
 */
fun getPassportApiService(onFailure: ((AccountException) -> Unit)? = null): PassportApi? {
    return HttpUtils.createApiService(
        clazz = PassportApi::class.java, baseUrl = TorvoVexInfo.apiUrl, onFailure = onFailure
    )
}

/**
 * Built the same way as getPassportApiService but for PassportTokenApi, which carries the
 * cross-token request, and both results are nullable.
 */
fun getPassportTokenApiService(onFailure: ((AccountException) -> Unit)? = null): PassportTokenApi? {
    return HttpUtils.createApiService(
        clazz = PassportTokenApi::class.java, baseUrl = TorvoVexInfo.apiUrl, onFailure = onFailure
    )
}
