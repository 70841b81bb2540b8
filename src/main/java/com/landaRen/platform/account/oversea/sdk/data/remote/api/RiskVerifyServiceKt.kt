/*
 * Builds the risk-verify service on TorvoVexInfo.apiUrl through HttpUtils, forwarding the optional
 * failure callback.
 */
@file:JvmName("RiskVerifyServiceKt")

package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.HttpUtils

/**
 * The result is nullable and must be checked before any request.
 */
fun getRiskVerifyService(onFailure: ((AccountException) -> Unit)? = null): RiskVerifyService? {
    return HttpUtils.createApiService(
        clazz = RiskVerifyService::class.java, baseUrl = TorvoVexInfo.apiUrl, onFailure = onFailure
    )
}
