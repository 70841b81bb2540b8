/*
 * Maps the short third-party codes a web page sends ("gl", "fb", "tw") to enum constants and maps
 * those to longer platform names; fromTypeStr returns null for any other code.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

/**
 * Webview中使用第三方类型
 */
enum class TorvoVexWebviewThirdPartyType(val typeStr: String) {
    GOOGLE("gl"),
    FACEBOOK("fb"),
    TWITTER("tw")
    ;

    companion object {
        fun fromTypeStr(typeStr: String): TorvoVexWebviewThirdPartyType? = values().firstOrNull {
            it.typeStr == typeStr
        }

        fun toBindPlat(type: TorvoVexWebviewThirdPartyType): String = when (type) {
            GOOGLE -> "google"
            FACEBOOK -> "facebook"
            TWITTER -> "twitter"
        }
    }
}
