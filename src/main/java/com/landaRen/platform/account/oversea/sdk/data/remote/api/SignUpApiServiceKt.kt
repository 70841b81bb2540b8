/*
 * Creates the sign-up service through HttpUtils, and unlike most factories here, the base URL can
 * be overridden for each call.
 */
@file:JvmName("SignUpApiServiceKt")

package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.HttpUtils

/**
 * url defaults to TorvoVexInfo.apiUrl, which is read at each call that omits it.
 */
fun getSignUpApiService(
    url: String = TorvoVexInfo.apiUrl,
    onFailure: ((AccountException) -> Unit)? = null,
): SignUpApiService? {
    return HttpUtils.createApiService(
        clazz = SignUpApiService::class.java, baseUrl = url, onFailure = onFailure
    )
}
