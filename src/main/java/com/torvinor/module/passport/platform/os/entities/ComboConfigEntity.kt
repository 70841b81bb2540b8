/*
 * Bundles one immutable set of configuration values, including a product, client identifiers, a
 * webview theme, two flags and A/B test settings.
 */
package com.torvinor.module.passport.platform.os.entities

import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.WebviewTheme

/**
 * Being a data class, equality and copy() cover all nine properties, so copy() can change one
 * setting and keep the rest.
 */
data class ComboConfigEntity(
    val product: LandaDorProducts,
    val twitterKey: String,
    val twitterClientId: String,
    val googleClientId: String,
    val webviewTheme: WebviewTheme,
    val defaultPassport: Boolean,
    val hoyolabAuthorizeKey: String,
    val enableGeeTest4: Boolean,
    val abTestConfig: ComboABTestConfigEntity,
)
