/*
 * Companion helpers for reading a text asset and for pulling an "x.y.z" version out of a string,
 * with @JvmStatic on the version helpers for Java callers.
 */
package com.landaren.platform.account.oversea.sdk.internal.utils

import android.content.Context

import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

import java.io.IOException
import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

class CommUtils {
    companion object {
        fun getAssetString(context: Context?, name: String): String {
            if (context == null) {
                return ""
            }
            // The whole asset is read in one call sized by available(). A null context or an
            // IOException returns "".
            return try {
                val stream = context.assets.open(name)
                val bytes = ByteArray(stream.available())
                stream.read(bytes)
                stream.close()
                String(bytes, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
                ""
            }
        }

        @JvmStatic
        fun getExtractedSdkVersion(): String? {
            return extractVersion("2.1.0")
        }

        @JvmStatic
        fun extractVersion(version: String): String? {
            // Returns the first group of three dot-separated numbers: "v2.1.0-beta" gives "2.1.0",
            // while "2.1" gives null and logs an error.
            val pattern = Pattern.compile("(\\d+\\.\\d+\\.\\d+)")
            val matcher = pattern.matcher(version)
            return if (matcher.find()) {
                matcher.group(1)
            } else {
                LogUtils.e("Failed to extractVersionCode($version), return null", tag = "torvoVexNonUI/web/version")
                null
            }
        }
    }
}
