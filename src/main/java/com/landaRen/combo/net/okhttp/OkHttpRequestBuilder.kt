/*
 * Collects the parts of a single OkHttp request and turns them into a Request in build(). A body
 * that has been set makes it a POST; otherwise it stays a GET.
 */
package com.landaren.combo.net.okhttp

import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Collects method, body, headers and query of one request to url. */
class OkHttpRequestBuilder(private val url: String) {
    private val headers = LinkedHashMap<String, String>()
    private val queries = ArrayList<Pair<String, String>>()
    private var body: RequestBody? = null

    fun post(body: RequestBody): OkHttpRequestBuilder = apply { this.body = body }

    fun post(params: Map<String, *>): OkHttpRequestBuilder =
        post(Gson().toJson(params).toRequestBody("application/json; charset=utf-8".toMediaType()))

    fun get(): OkHttpRequestBuilder = apply { body = null }

    /**
     * A null value is dropped, and a repeated name overwrites the earlier value.
     */
    fun header(name: String, value: String?): OkHttpRequestBuilder = apply { if (value != null) headers[name] = value }

    fun headers(vararg pairs: Pair<String, String?>): OkHttpRequestBuilder = apply { pairs.forEach { header(it.first, it.second) } }

    /**
     * A null value becomes an empty string, so the key still appears in the URL; for example, "a"
     * to null gives a= in the query.
     */
    fun queries(vararg pairs: Pair<String, String?>): OkHttpRequestBuilder = apply {
        pairs.forEach { queries.add(it.first to (it.second ?: "")) }
    }

    fun sortQueries(vararg pairs: Pair<String, String?>): OkHttpRequestBuilder = apply {
        pairs.forEach { queries.add(it.first to (it.second ?: "")) }
        // The sort covers every query added so far, not just these pairs. sortBy is stable, so
        // repeated keys keep their insertion order.
        queries.sortBy { it.first }
    }

    fun build(): Request {
        val httpUrl = url.toHttpUrl().newBuilder().apply { queries.forEach { addQueryParameter(it.first, it.second) } }.build()
        val builder = Request.Builder().url(httpUrl)
        headers.forEach { (k, v) -> builder.header(k, v) }
        body?.let { builder.post(it) }
        return builder.build()
    }
}
