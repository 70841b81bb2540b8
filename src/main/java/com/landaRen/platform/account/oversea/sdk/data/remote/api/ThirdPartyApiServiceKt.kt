/*
 * Builds the third-party sign-in service on TorvoVexInfo.apiUrl through HttpUtils and returns it
 * as nullable.
 */
@file:JvmName("ThirdPartyApiServiceKt")

package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.HttpUtils

/**
 * onFailure, if given, is handed to HttpUtils unchanged.
 */
fun getThirdPartyApiService(onFailure: ((AccountException) -> Unit)? = null): ThirdPartyApiService? {
    return HttpUtils.createApiService(
        clazz = ThirdPartyApiService::class.java, baseUrl = TorvoVexInfo.apiUrl, onFailure = onFailure
    )
}
