/*
 * Creates the feature-switch service on TorvoVexInfo.staticConfigUrl rather than apiUrl, and the
 * JvmName gives Java callers the class name FeatureSwitchApiServiceKt instead of the default
 * FeatureSwitchApiServiceKtKt.
 */
@file:JvmName("FeatureSwitchApiServiceKt")

package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.HttpUtils

/**
 * The nullable result must be checked before any call is made.
 */
fun getFeatureSwitchApiService(onFailure: ((AccountException) -> Unit)? = null): FeatureSwitchApiService? {
    return HttpUtils.createApiService(
        clazz = FeatureSwitchApiService::class.java,
        baseUrl = TorvoVexInfo.staticConfigUrl,
        onFailure = onFailure,
    )
}
