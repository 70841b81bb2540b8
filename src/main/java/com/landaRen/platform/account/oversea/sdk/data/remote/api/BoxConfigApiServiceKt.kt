/*
 * Builds a BoxConfigApiService on TorvoVexInfo.boxUrl through HttpUtils, and the result is
 * nullable, so callers must check it before use.
 */
@file:JvmName("BoxConfigApiServiceKt")

package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.HttpUtils

/**
 * onFailure defaults to null and is passed to HttpUtils unchanged.
 */
fun getBoxConfigApiService(onFailure: ((AccountException) -> Unit)? = null): BoxConfigApiService? {
    return HttpUtils.createApiService(
        clazz = BoxConfigApiService::class.java,
        baseUrl = TorvoVexInfo.boxUrl,
        onFailure = onFailure,
    )
}
