/*
 * Immutable record of authorization values. It is Serializable, so it can be put into an Intent or
 * Bundle as an extra.
 */
package com.landaren.platform.account.oversea.sdk

import java.io.Serializable

data class AuthData(
    val gameBiz: String,
    val lifecycleId: String,
    val sourcePackageName: String,
    val authorizeKey: String,
    val timestamp: String
) : Serializable
