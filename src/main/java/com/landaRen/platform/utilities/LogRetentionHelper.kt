/*
 * Keeps one process-wide flag. While it is MINOR, addLrsagQueryIfMinor appends lrsag=1 to a URL
 * and setLrsagCookie sets that cookie for the URL's host; at DEFAULT both leave things unchanged.
 */
package com.landaren.platform.utilities

import android.net.Uri
import android.webkit.CookieManager

/** Log retention flag ("lrsag") the servers send for minors; while MINOR, URLs and cookies carry it. */
object LogRetentionHelper {
    enum class Lrsag(val code: Int) {
        DEFAULT(0), MINOR(1);

        companion object {
            /**
             * Matches trimmed text against each code, so " 1 " gives MINOR, and unknown or null
             * text gives null.
             */
            @JvmStatic
            fun fromString(value: String?): Lrsag? = values().firstOrNull { it.code.toString() == value?.trim() }
        }
    }

    @JvmStatic
    var lrsag: Lrsag = Lrsag.DEFAULT

    val isMinor: Boolean
        get() = lrsag == Lrsag.MINOR

    fun resetLrsag() {
        lrsag = Lrsag.DEFAULT
    }

    fun addLrsagQueryIfMinor(url: String): String =
        if (isMinor) URLUtils.addURLQuery(url, "lrsag", lrsag.code.toString()) else url

    fun setLrsagCookie(url: String) {
        val host = Uri.parse(url).host ?: return
        if (isMinor) CookieManager.getInstance().setCookie(host, "lrsag=${lrsag.code}")
    }
}
