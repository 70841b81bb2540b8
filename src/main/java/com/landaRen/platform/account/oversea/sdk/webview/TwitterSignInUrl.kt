/*
 * Builds the Twitter sign-in page URL from host(), uePath() and a query of fixed SDK values, app
 * info, device info and language.
 */
package com.landaren.platform.account.oversea.sdk.webview

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI

class TwitterSignInUrl : WebUrl() {
    override fun url(): String {
        return "${host()}/${uePath()}sdkTwitterPlatformLogin.html?${getParams()}"
    }

    /**
     * The device fingerprint is fetched again on every call to url(). version and client_type are
     * fixed strings.
     */
    private fun getParams(): String {
        val params = mapOf(
            "consumer_key" to TorvoVexInfo.twitterKey,
            "version" to "3",
            "game_biz" to TorvoVexInfo.gameBiz,
            "app_id" to TorvoVexInfo.appId,
            "app_version" to TorvoVexInfo.appVersion,
            "device_fingerprint" to TorvoVexNonUI.getDeviceFP(),
            "device_id" to TorvoVexInfo.deviceID,
            "device_model" to TorvoVexInfo.deviceModel,
            "device_os" to TorvoVexInfo.deviceOs,
            "client_type" to "2",
            "lang" to lang()
        )

        return asUrlParams(params)
    }
}
