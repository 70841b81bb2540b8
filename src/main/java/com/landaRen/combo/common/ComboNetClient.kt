/*
 * Builds and runs OkHttp requests for the SDK and decodes their replies into BaseResponse. A
 * Request is made either from a url id, resolved through ConfigCenter's current config, or from a
 * full url. Optional client and request lambdas adjust each call before it is built. Every call
 * shares one OkHttpClient with a ReportInterceptor and, once a lifecycle id is set, carries the
 * lifecycle id header. enqueue parses the reply on OkHttp's thread and hands the outcome to the
 * callback's deliver, which for a plain callback posts it to the main thread.
 */
package com.landaren.combo.common

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaRen.support.http.APIException
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.TypedCall
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.combo.net.rxadapter.Result
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

/** The SDK's HTTP client: requests by url id (host from ConfigCenter) or by full url. */
class ComboNetClient private constructor(private val client: OkHttpClient) {
    companion object {
        /**
         * Built lazily on first use and shared; per-request changes go through
         * client.newBuilder(), which keeps the interceptor and leaves this client itself
         * unchanged.
         */
        private val instance by lazy { ComboNetClient(OkHttpClient.Builder().addInterceptor(ReportInterceptor()).build()) }
        private val gson = Gson()

        /** Sent as x-rpc-lifecycle_id on every request once set (one login flow). */
        @Volatile
        private var lifecycleId: String? = null

        /** Java callers see this as defaultInstance(): "default" is a Java keyword. */
        @JvmStatic
        @JvmName("defaultInstance")
        fun default(): ComboNetClient = instance

        /**
         * Null stops the header on calls built afterwards; calls already built keep the value they
         * read when they were built.
         */
        @JvmStatic
        fun setLifecycleId(id: String?) {
            lifecycleId = id
        }

        /** Adds the SDK's identity headers (client, device, game, channel, versions, language). */
        @JvmStatic
        fun fullCommonHeader(builder: OkHttpRequestBuilder): OkHttpRequestBuilder = builder.headers(
            "x-rpc-client_type" to SDKInfo.getClientType().toString(),
            "x-rpc-device_id" to SDKInfo.deviceId(),
            "x-rpc-game_biz" to ConfigCenter.currentConfig().gameBiz,
            "x-rpc-channel_id" to SDKInfo.getChannelId().toString(),
            "x-rpc-sub_channel_id" to SDKInfo.subChannelId().toString(),
            "x-rpc-combo_version" to SDKInfo.getComboVersion(),
            "x-rpc-game_version" to SDKInfo.getCallerInfo().gameVersion,
            "x-rpc-language" to SDKInfo.getCallerInfo().language
        )
    }

    /**
     * The url is resolved now, when the Request is made, so an unknown id throws
     * IllegalArgumentException from ComboEnvConfig.url here rather than when the call runs.
     */
    fun requestWithUrlId(urlId: String): Request = Request(ConfigCenter.currentConfig().url(urlId))

    fun requestUrl(url: String): Request = Request(url)

    inner class Request internal constructor(private val url: String) {
        // Both lambdas start as identity; each with-call replaces the previous lambda instead of
        // chaining onto it.
        private var clientConfig: (OkHttpClient.Builder) -> OkHttpClient.Builder = { it }
        private var requestConfig: (OkHttpRequestBuilder) -> OkHttpRequestBuilder = { it }

        fun withClientConfig(config: (OkHttpClient.Builder) -> OkHttpClient.Builder): Request = apply { clientConfig = config }

        fun withRequestConfig(config: (OkHttpRequestBuilder) -> OkHttpRequestBuilder): Request = apply { requestConfig = config }

        private fun newOkCall(): Call {
            val builder = requestConfig(OkHttpRequestBuilder(url))
            // Read when the call is built, after requestConfig has run.
            lifecycleId?.let { builder.header("x-rpc-lifecycle_id", it) }
            return clientConfig(client.newBuilder()).build().newCall(builder.build())
        }

        private fun parse(response: Response, dataType: Type): BaseResponse<Any?>? {
            val text = response.body?.string()
            // The body is read in full first, since it can be read only once; a non-2xx status or
            // an empty body gives null rather than an exception.
            if (!response.isSuccessful || text.isNullOrEmpty()) return null
            return try {
                // The type is rebuilt as BaseResponse<dataType> so that Gson decodes data into T,
                // e.g. BaseResponse<UserInfo> for a UserInfo callback; malformed JSON makes Gson
                // throw a RuntimeException subclass, which becomes null.
                gson.fromJson(text, TypeToken.getParameterized(BaseResponse::class.java, dataType).type)
            } catch (e: RuntimeException) {
                null
            }
        }

        fun <T> newCall(dataType: Class<T>): TypedCall<T> = object : TypedCall<T> {
            // Runs synchronously on the caller's thread, and use closes the response after
            // parsing. A failed parse shows up as a null body in the Result, while an IOException
            // from execute propagates to the caller.
            override fun execute(): Result<BaseResponse<Any?>> = newOkCall().execute().use {
                Result.response(Result.Response(it.code, it.message, it.headers, parse(it, dataType)))
            }
        }

        fun <T> enqueue(callback: ComboResponseCallback<T>) {
            // Taken from the callback's declared type argument before the call starts, so the
            // callback must be a subclass that fixes T.
            val dataType = callback.dataType()
            newOkCall().enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Transport failures such as timeouts or no connection report code -1 with the
                    // IOException.
                    callback.deliver { callback.onFailure(-1, e) }
                }

                @Suppress("UNCHECKED_CAST")
                override fun onResponse(call: Call, response: Response) {
                    // The response is closed here, so the branches below use only its status and
                    // message, not its body.
                    val body = response.use { parse(it, dataType) }
                    callback.deliver {
                        // The order matters: the HTTP status is checked before the body, so a 500
                        // reply reports code 500 even though parse also returned null for it.
                        when {
                            !response.isSuccessful -> callback.onFailure(response.code, HttpException(response.code, response.message))
                            body == null -> callback.onFailure(-1, IOException("unparseable body"))
                            // The cast is unchecked because generics are erased; a mismatched T
                            // surfaces only where the callback uses the value.
                            body.isSuccess -> callback.onSuccess(body.data as T?)
                            else -> callback.onFailure(body.retCode, APIException(body.retCode, body.message()))
                        }
                    }
                }
            })
        }
    }
}
