package com.landaren.platform.account.oversea.sdk.internal.shared.network

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.AgeGateManager
import com.landaren.platform.utilities.LogRetentionHelper
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Manage various LRSAG settings based on the response and request.
 * - Add query parameter "lrsag=1" to all requests for minor users.
 * - Add header "x-rpc-lrsag=1" to all requests for minor users.
 * - Add query parameter "lrsag=1" to all specific MA API for non-minor users
 * - Ignores all others.
 * - Set LRSAG based on response header "x-rpc-lrsag".
 */
class AgeGateInterceptor : Interceptor {
    /**
     * These are prefixes matched with startsWith. Any query string or extra path after them still
     * matches.
     */
    private val mustMinorApiUrls = setOf(
        TorvoVexInfo.apiUrl.appendPathToUrlString("account/ma-passport/token/verifySToken"),
        TorvoVexInfo.apiUrl.appendPathToUrlString("account/ma-passport/token/getByGameToken"),
        TorvoVexInfo.apiUrl.appendPathToUrlString("account/ma-passport/token/getBySToken")
    )

    /**
     * Adds the parameter only when "lrsag" is absent, so an existing value is kept and never
     * duplicated.
     */
    private fun HttpUrl.addLRSAGQueryParam(): HttpUrl {
        val newUrl = this.newBuilder()
        if (queryParameter("lrsag") == null) {
            LogUtils.d("AgeGateInterceptor - Adding query parameter: LRSAG=1")
            newUrl.addQueryParameter("lrsag", LogRetentionHelper.Lrsag.MINOR.code.toString())
        }
        return newUrl.build()
    }

    private fun String.appendPathToUrlString(path: String): String {
        // If the base URL cannot be parsed, the base string is returned unchanged, so the
        // resulting prefix may match more broadly.
        return this.toHttpUrlOrNull()?.newBuilder()?.addPathSegments(path.trimStart('/'))?.build()?.toString() ?: this
    }

    /**
     * Request side: a minor gets both the query parameter and the header. A listed API gets only
     * the query parameter.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // --- Request phase: Set LRSAG value based on user age ---
        var request = chain.request()
        val originalUrl = request.url

        // The minor check comes first, so a minor calling a listed API also gets the header.
        if (LogRetentionHelper.isMinor) {
            LogUtils.d("AgeGateInterceptor - Minor user. Original url: $originalUrl")
            request = request.newBuilder()
                .url(originalUrl.addLRSAGQueryParam())
                .header("x-rpc-lrsag", LogRetentionHelper.Lrsag.MINOR.code.toString())
                .build()
        } else if (mustMinorApiUrls.any { originalUrl.toString().startsWith(it) }) {
            LogUtils.d("AgeGateInterceptor - Minor API. Original url: $originalUrl")
            request = request.newBuilder()
                .url(originalUrl.addLRSAGQueryParam())
                .build()
        } else {
            LogUtils.d("AgeGateInterceptor - Not a minor. Skipping LRSAG modification.")
        }

        // --- Execute request ---
        val response = chain.proceed(request)

        // --- Response phase: Capture LRSAG from response header ---
        val responseLRSAGCode = response.headers("x-rpc-lrsag").firstOrNull()
        // Only the first "x-rpc-lrsag" header value is read.
        val responseLRSAG = LogRetentionHelper.Lrsag.fromString(responseLRSAGCode)

        // The response can only raise the state to MINOR. Any other value, or a missing header,
        // leaves the stored state untouched.
        if (responseLRSAG == LogRetentionHelper.Lrsag.MINOR) {
            LogUtils.d("AgeGateInterceptor - Minor user detected from response. Setting LRSAG to MINOR.")
            LogRetentionHelper.lrsag = responseLRSAG

            AgeGateManager.setPersistLrsagForHYL(responseLRSAG)
        }

        return response
    }
}
