/*
 * Creates the token service on TorvoVexInfo.apiUrl via HttpUtils, forwarding an optional failure
 * callback.
 */
@file:JvmName("TokenApiServiceKt")

package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.HttpUtils

/**
 * A null result leaves no service to call, so check it before use.
 */
fun getTokenApiService(onFailure: ((AccountException) -> Unit)? = null): TokenApiService? {
    return HttpUtils.createApiService(
        clazz = TokenApiService::class.java, baseUrl = TorvoVexInfo.apiUrl, onFailure = onFailure
    )
}
