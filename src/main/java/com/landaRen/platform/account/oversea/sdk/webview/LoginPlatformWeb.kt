/*
 * Base for login-platform page addresses. Subclasses such as AgeVerifyUrl join host, path and a
 * hash route with getParams. getParams gathers shared values from TorvoVexInfo, lets a caller's
 * map override them, and passes the result to asUrlParams for encoding.
 */
package com.landaren.platform.account.oversea.sdk.webview

import android.content.res.Configuration
import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.WebviewTheme
import com.landaren.platform.account.oversea.sdk.internal.utils.CommUtils

/**
 * Desc: 帐号系统 地址生成工具类
 */
sealed class LoginPlatformWeb : WebUrl() {
    private fun appId(): String = TorvoVexInfo.appId

    private fun appVersion(): String = TorvoVexInfo.appVersion

    private fun clientType(): String = "2"

    /**
     * HOYOLAB follows the system night mode. If the context or configuration is missing, the check
     * is null, which is not NIGHT_YES, so the light theme is used. For example, night mode on
     * gives DARK's value plus "-" and the HOYOLAB product name.
     */
    private fun theme(): String {
        return when (TorvoVexInfo.product) {
            LandaDorProducts.HOYOLAB -> {
                (if (TorvoVexInfo.applicationContext?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
                    WebviewTheme.LIGHT.value
                } else {
                    WebviewTheme.DARK.value
                }) + "-${LandaDorProducts.HOYOLAB.productName}"
            }
            else -> {
                // Other products use the configured theme, with their own product name as the
                // suffix.
                TorvoVexInfo.webviewTheme.value + "-${TorvoVexInfo.product.productName}"
            }
        }
    }

    private fun gameBiz(): String = TorvoVexInfo.gameBiz

    fun getParams(customParams: Map<String, String> = emptyMap()): String {
        val commParamsMap = mutableMapOf(
            "lang" to lang(),
            "app_id" to appId(),
            "app_version" to appVersion(),
            "client_type" to clientType(),
            "theme" to theme(),
            "game_biz" to gameBiz(),
            "sdk_version" to CommUtils.getExtractedSdkVersion().orEmpty(),
        )
        // Custom entries go in last, so a caller's key such as lang replaces the shared value.
        commParamsMap.putAll(customParams)
        // mutableMapOf keeps insertion order, so shared keys come first; an empty sdk_version from
        // orEmpty is dropped here.
        return asUrlParams(commParamsMap)
    }
}
