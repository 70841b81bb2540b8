/*
 * Builds and caches Retrofit service proxies that share one OkHttpClient with body-level HTTP
 * logging and a 10-second connect timeout. create and createApiService go through getRetrofit,
 * which reuses one Retrofit per base URL and derives a per-call copy when a different timeout is
 * requested. Interceptors added later replace the shared client, so they reach only Retrofit
 * instances built after the call; add them before the first service is created for a base URL.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.network

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

object HttpUtils {
    const val DEFAULT_TIME_OUT_MILLIS = 10000
    /**
     * Keys are held weakly, so an entry can vanish once nothing else references its base URL
     * string, and the next request for that URL builds a fresh Retrofit on the current client.
     */
    private val mRetrofits = WeakHashMap<String, Retrofit>()
    private var okHttpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                // Logged at debug priority, which ReleaseTree in LogUtils discards.
                Timber.d("http: $message")
            }
        })
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        builder.addInterceptor(loggingInterceptor)
        builder.connectTimeout(DEFAULT_TIME_OUT_MILLIS.toLong(), TimeUnit.MILLISECONDS)
        okHttpClient = builder.build()
    }

    @JvmStatic
    fun <T : Any> create(
        clazz: Class<T>,
        baseUrl: String,
        timeOutMillis: Int = TorvoVexInfo.httpTimeoutMillis
    ): T? {
        return getRetrofit(baseUrl, timeOutMillis)?.create(clazz)
    }

    @JvmStatic
    fun <T: Any> createApiService(clazz: Class<T>, baseUrl: String, timeOutMillis: Int = TorvoVexInfo.httpTimeoutMillis, onFailure: ((AccountException) -> Unit)? = null): T? {
        // When create yields null, the failure is logged, reported under ERROR_NULL_API_SERVICE
        // through onFailure if one is given, and null is still returned to the caller.
        return create(clazz, baseUrl, timeOutMillis).also {
            if (it == null) {
                LogUtils.e("${clazz.canonicalName} API is null", path = "torvoVexNonUI/service/null")
                onFailure?.invoke(AccountSystemException(InternalErrorCode.ERROR_NULL_API_SERVICE, "sign in api service is null"))
            }
        }
    }

    @JvmStatic
    fun addInterceptor(interceptor: Interceptor) {
        // OkHttpClient is immutable, so the shared client is rebuilt with the extra interceptor;
        // already cached Retrofit instances keep the client they were built with.
        okHttpClient = okHttpClient.newBuilder()
            .addInterceptor(interceptor)
            .build()
    }

    @JvmStatic
    fun addNetworkInterceptor(interceptor: Interceptor) {
        okHttpClient = okHttpClient.newBuilder()
            .addNetworkInterceptor(interceptor)
            .build()
    }

    private fun getRetrofit(baseUrl: String, timeOutMillis: Int): Retrofit? {
        var retrofit = mRetrofits[baseUrl]
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
            mRetrofits[baseUrl] = retrofit
        }
        // Any non-default value gets its own copy of the cached Retrofit's client, so the shared
        // client and later calls for the same base URL keep their timeout.
        if (timeOutMillis != DEFAULT_TIME_OUT_MILLIS) {
            // The cast holds because every cached Retrofit was built with client(okHttpClient).
            // Example: 15000 gives a new Retrofit whose client copy has a 15-second connect
            // timeout, while read and write timeouts keep the shared client's values.
            return retrofit.newBuilder()
                .client((retrofit.callFactory() as OkHttpClient).newBuilder()
                    .connectTimeout(timeOutMillis.toLong(), TimeUnit.MILLISECONDS)
                    .build())
                .build()
        }
        return retrofit
    }

    private fun setTimeOut(retrofit: Retrofit?, timeOutMillis: Int) {
        if (retrofit == null) {
            return
        }
        try {
            val fieldCallFactory = retrofit.javaClass.getDeclaredField("callFactory")
            fieldCallFactory.isAccessible = true
            val okHttpClient = fieldCallFactory[retrofit] as OkHttpClient
            val fieldConnectTimeout = okHttpClient.javaClass.getDeclaredField("connectTimeout")
            fieldConnectTimeout.isAccessible = true
            fieldConnectTimeout.setInt(okHttpClient, timeOutMillis)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
