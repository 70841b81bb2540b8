/*
 * Creates the sign-in service on TorvoVexInfo.apiUrl via HttpUtils, like the other account
 * factories in this package.
 */
@file:JvmName("SignInApiServiceKt")

package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.HttpUtils

/**
 * Callers must handle a null result, and onFailure defaults to null.
 */
fun getSignInApiService(onFailure: ((AccountException) -> Unit)? = null): SignInApiService? {
    return HttpUtils.createApiService(
        clazz = SignInApiService::class.java, baseUrl = TorvoVexInfo.apiUrl, onFailure = onFailure
    )
}
