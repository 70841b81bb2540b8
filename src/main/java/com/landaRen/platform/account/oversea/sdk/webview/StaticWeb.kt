package com.landaren.platform.account.oversea.sdk.webview

/**
 * The base class of the static page, the full URL of the static page carries the following parameters by default:
 * - hide_back
 * - hide_header
 * - hide_sidebar
 * - hide_footer
 * - lang
 */
sealed class StaticWeb : WebUrl() {
    fun getParams(customParams: Map<String, String> = mapOf()): String {
        /**
         * 静态网页公共参数
         */
        val params = mutableMapOf(
            // 隐藏后退键
            "hide_back" to "1",
            // 隐藏头部
            "hide_header" to "1",
            // 隐藏侧边栏
            "hide_sidebar" to "1",
            // 隐藏底部
            "hide_footer" to "1",
            "lang" to lang(),
        )
        // Applied after the defaults, so a caller can replace any of them, including lang.
        params.putAll(customParams)
        return asUrlParams(params)
    }
}
