/*
 * Creates the verifier service through HttpUtils on a base URL the caller can choose, defaulting
 * to TorvoVexInfo.apiUrl.
 */
@file:JvmName("VerifierServiceKt")

package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.HttpUtils

/**
 * Pass url to target another host, or omit it to use apiUrl as read at call time.
 */
fun getVerifierApiService(
    url: String = TorvoVexInfo.apiUrl,
    onFailure: ((AccountException) -> Unit)? = null,
): VerifierApi? {
    return HttpUtils.createApiService(
        clazz = VerifierApi::class.java, baseUrl = url, onFailure = onFailure
    )
}
