package com.landaren.platform.account.oversea.sdk.internal.report.network

import io.reactivex.Observable
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/** Posts tracking batches to the full upload URL (query included), answering the response text. */
internal class ReportApiService(private val url: String) {
    fun postMsg(headers: Map<String, String>, body: RequestBody): Observable<String> = Observable.fromCallable {
        client.newCall(Request.Builder().url(url).headers(headers.toHeaders()).post(body).build()).execute()
            .use { it.body?.string().orEmpty() }
    }

    private companion object {
        val client = OkHttpClient()
    }
}

internal fun getReportApiService(url: String): ReportApiService? = url.toHttpUrlOrNull()?.let { ReportApiService(url) }
