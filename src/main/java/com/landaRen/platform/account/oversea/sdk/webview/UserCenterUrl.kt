/*
 * Builds the game user-center page URL, adding a guest flag (1 or 0) and a comma-joined list of
 * bound platforms to the shared parameters.
 */
package com.landaren.platform.account.oversea.sdk.webview

import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType

class UserCenterUrl(
    private val isGuest: Boolean,
    private val bindPlats: List<TorvoVexWebviewThirdPartyType>,
) : LoginPlatformWeb() {

    override fun url(): String {
        return "${host()}/${uePath()}login-platform/mobile.html?${
            getParams(
                hashMapOf(
                    "is_guest" to if (isGuest) "1" else "0",
                    "bind_plat" to bindPlats.joinToString(",") {
                        TorvoVexWebviewThirdPartyType.toBindPlat(it)
                    }
                )
            )
        }#/game-user-center"
    }
}
