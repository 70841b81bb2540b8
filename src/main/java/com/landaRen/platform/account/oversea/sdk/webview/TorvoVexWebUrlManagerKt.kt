/*
 * Turns a parameter map into a query string, optionally URL-encoding each value as UTF-8.
 */
package com.landaren.platform.account.oversea.sdk.webview

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * params转urlParams
 *
 * @param source 参数Map
 * @param needUrlEncode 是否需要url编码
 */
internal fun asUrlParams(source: Map<String, String>, needUrlEncode: Boolean = true): String {
    // Each pair is written with a leading "&", and substring(1) removes the first one. For
    // example, {a=x, b=""} gives "&a=x" and then "a=x". At least one non-empty value is needed,
    // because substring(1) on an empty builder throws.
    return StringBuilder().apply {
        for (key in source.keys) {
            var value = source[key]
            // Null or empty values are skipped, so their key is left out entirely.
            if (value.isNullOrEmpty()) {
                continue
            }
            if (needUrlEncode) {
                try {
                    value = URLEncoder.encode(value, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                }
            }
            append("&")
            append(key)
            append("=")
            append(value)
        }
    }.substring(1)
}
