/*
 * Small URL helpers: one appends a query parameter when a condition holds, and one sets cookies
 * for a URL and then flushes them to storage.
 */
package com.landaren.platform.utilities

import android.net.Uri
import android.webkit.CookieManager

object URLUtils {
    fun addURLQuery(url: String, key: String, value: String, condition: () -> Boolean = { true }): String =
        if (!condition()) url else Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString()

    fun setCookie(cookies: Map<String, String>, url: String) {
        val manager = CookieManager.getInstance()
        cookies.forEach { (k, v) -> manager.setCookie(url, "$k=$v") }
        manager.flush()
    }
}
