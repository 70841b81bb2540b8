/*
 * Fetches a remote monitoring configuration, caches it in shared preferences and hands it to a
 * caller-supplied IACCConfigCallback, all on one dedicated handler thread. initAccWithAPM posts a
 * single init message. Handling that message first delivers any cached config, then makes a
 * blocking POST, stores and forwards the fresh result, and schedules a timer message that repeats
 * the network fetch. The poll interval comes from the last server response and never drops below
 * MIN_QUERY_TIME seconds. getInstance records the Application and preferences that the storage and
 * network methods read; only the Application from the first call is kept.
 */
package com.landaren.astrolabe.core.acc

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.callback.IACCConfigCallback
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.event.AppInfo
import com.landaren.astrolabe.core.event.DeviceInfo
import com.landaren.astrolabe.core.info.ACCConfigData
import com.landaren.astrolabe.core.info.ACCConfigResult
import com.landaren.astrolabe.core.info.ACCConfigResultParser
import com.landaren.astrolabe.core.startup.CorrectSystemTime
import com.landaren.astrolabe.crypto.CryptoUtils
import com.landaren.astrolabe.monitor.APMRuntimeInfo
import com.landaren.astrolabe.upload.base.BaseUploader
import com.landaren.astrolabe.upload.base.internal.RequestMessage
import com.landaren.astrolabe.upload.base.network.BaseRequest
import com.landaren.astrolabe.upload.base.network.HttpMethod
import com.landaren.astrolabe.utils.DataUtils
import com.landaren.astrolabe.utils.Device
import com.landaren.astrolabe.utils.getLocalTimestamp
import java.net.URI
import org.json.JSONObject

/**
 * Singleton that is also its own Handler.Callback, so every message it posts to itself is
 * processed one at a time on accConfigHandlerThread.
 */
class ACCConfigManager private constructor() : Handler.Callback {

    @Volatile
    private var isInited = false
    /**
     * Started as soon as the singleton is built, so the looper exists before the lazy handler
     * below asks for it.
     */
    private val accConfigHandlerThread = HandlerThread("ACCConfigManager").apply {
        start()
    }
    private val accConfigHandler by lazy { Handler(accConfigHandlerThread.looper, this) }

    /**
     * Only the first call takes effect; later calls are dropped along with their callback and
     * timeout. Synchronized so two threads cannot both see isInited false and post two init
     * messages.
     */
    @Synchronized
    fun initAccWithAPM(callback: IACCConfigCallback, timeOut: Int) {
        if (isInited) {
            return
        }

        // The callback travels in obj and the timeout in arg1; handleMessage clamps the timeout.
        val msg = Message.obtain()
        msg.what = MSG_INIT
        msg.obj = callback
        msg.arg1 = timeOut
        accConfigHandler.sendMessage(msg)
        isInited = true
    }

    companion object {
        private const val TAG = "ACCConfigManager"

        //minimum query acc config
        const val MIN_QUERY_TIME = 600

        // max timeOut for request ACCConfig
        const val MAX_TIME_OUT = 5000
        // 上报 ACC 配置参数
        private const val APP_INFO = "app_info"
        private const val PLUGIN_LIST = "plugin_list"

        // 请求 ACC 配置头中参数
        private const val X_RPC_CLIENT_TYPE = "x-rpc-client_type" // 平台类型
        private const val X_RPC_APP_VERSION = "x-rpc-app_version" // 平台版本
        private const val X_RPC_PROJECT = "x-rpc-project" // 取自 appId 中 "_" 之前的部分
        private const val DEFAULT_RPC_PROJECT = "apm"
        private const val DS = "DS" // 签名

        // MSG event
        private const val MSG_INIT = 0x01
        private const val MSG_TIMER = 0x02

        // env
        private val DEV_ACC_CN_GET_CONFIG = URI.create("https://dev-cn.config.example/acc/apm/get")
        private val ACC_CN_GET_CONFIG = URI.create("https://cn.config.example/acc/apm/get")
        private val DEV_ACC_OS_GET_CONFIG =
            URI.create("https://dev-os.config.example/acc/apm/get")
        private val ACC_OS_GET_CONFIG = URI.create("https://os.config.example/acc/apm/get")
        // sp
        private const val SP_ACC_CONFIG_INFO = "sp_acc_config_info"
        private const val SP_ACC_CONFIG_KEY = "sp_acc_config_key"

        /**
         * Fixed plugin names sent as PLUGIN_LIST in every request body, independent of the plugins
         * actually registered, which go into app_info instead.
         */
        private val configPlugins = arrayOf(
            "CrashPlugin",
            "LogPlugin"
        )

        /**
         * Seconds between network polls, overwritten by the query_interval of each successful
         * fetch and read by setGetConfigTimer.
         */
        @Volatile
        private var queryTime = MIN_QUERY_TIME

        private var sp: SharedPreferences? = null
        private var application: Application? = null

        @JvmStatic
        fun getInstance(app: Application): ACCConfigManager {
            // Only the first call fills sp and application; an Application passed on a later call
            // is ignored.
            if (sp == null) {
                application = app
                sp = app.getSharedPreferences(SP_ACC_CONFIG_INFO, Context.MODE_PRIVATE)
            }
            return ACCConfigManagerHolder.holder
        }
    }

    /**
     * The holder object defers building the instance, and with it the handler thread, until
     * getInstance first reads it; JVM class initialization makes that creation happen once.
     */
    private object ACCConfigManagerHolder {
        val holder = ACCConfigManager()
    }

    override fun handleMessage(msg: Message): Boolean {
        try {
            when (msg.what) {
                MSG_INIT -> {
                    var callback: IACCConfigCallback? = null
                    var timeout = MAX_TIME_OUT
                    if (msg.obj is IACCConfigCallback) {
                        callback = msg.obj as IACCConfigCallback
                        // Timeout example: an arg1 of 3000 is kept, while 0, a negative value or
                        // 8000 falls back to 5000. When obj is not a callback the timeout stays
                        // 5000 and nothing is notified anyway.
                        timeout = if (msg.arg1 in 1 until MAX_TIME_OUT) {
                            msg.arg1
                        } else {
                            MAX_TIME_OUT
                        }
                    }
                    // Ensures onInvokeInitConfig fires at most once per init, whichever of
                    // storage, network or timeout supplies a config first.
                    var hasInvokeInitedConfig = false

                    getConfigFromStorage()?.let {
                        if (!hasInvokeInitedConfig) {
                            callback?.onInvokeInitConfig(it)
                            hasInvokeInitedConfig = true
                        }
                    }

                    // The runnable is queued on this same looper, so it cannot run until this
                    // message finishes. It therefore supplies an empty ACCConfigData only when
                    // neither the cache nor the network set the flag.
                    accConfigHandler.postDelayed({
                        if (!hasInvokeInitedConfig) {
                            callback?.onInvokeInitConfig(ACCConfigData())
                            hasInvokeInitedConfig = true
                        }
                    }, timeout.toLong())

                    // A network result is still stored and sent as a refresh even when the cached
                    // copy was already delivered as the initial config, and its query_interval
                    // sets the next poll.
                    getConfigFromNet().data?.let {
                        if (!hasInvokeInitedConfig) {
                            callback?.onInvokeInitConfig(it)
                            hasInvokeInitedConfig = true
                        }
                        queryTime = it.query_interval
                        saveConfigToStorage(it)
                        callback?.onInvokeRefreshConfig(it)
                    }
                    // Starts the polling loop; each MSG_TIMER handling reschedules itself the same
                    // way with the same callback.
                    setGetConfigTimer(callback)
                }

                MSG_TIMER -> {
                    Log.v(TAG, "ACCConfig Timer Here")
                    var callback: IACCConfigCallback? = null
                    if (msg.obj is IACCConfigCallback) {
                        callback = msg.obj as IACCConfigCallback
                    }
                    getConfigFromNet().data?.let {
                        queryTime = it.query_interval
                        saveConfigToStorage(it)
                        callback?.onInvokeRefreshConfig(it)
                    }
                    setGetConfigTimer(callback)
                }
            }
        } catch (e: Throwable) {
            // Errors are reported rather than rethrown, so an exception cannot escape into the
            // handler thread's looper.
            AccTrackManager.report("init_acc_with_apm_error", e, null, null)
        }
        return true
    }

    /**
     * Returns the first string value in the whole preferences file that Gson parses to a non-null
     * ACCConfigData. In this class only saveConfigToStorage writes there, under SP_ACC_CONFIG_KEY.
     * Malformed JSON throws, is reported, and yields null.
     */
    private fun getConfigFromStorage(): ACCConfigData? {
        try {
            sp?.all?.let {
                val gson = Gson()
                for ((_, value) in it) {
                    (value as? String)?.let { jsonStr ->
                        (gson.fromJson(
                            jsonStr,
                            object : TypeToken<ACCConfigData?>() {}.type
                        ) as ACCConfigData?)?.let { configData ->
                            return configData
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            AccTrackManager.report("get_config_from_storage_error", throwable, null, null)
        }
        return null
    }

    /**
     * Uses a single fixed key, so each save replaces the previous config. apply() writes to disk
     * asynchronously.
     */
    @Synchronized
    private fun saveConfigToStorage(accConfigData: ACCConfigData) {
        try {
            sp?.edit()
                ?.putString(
                    SP_ACC_CONFIG_KEY,
                    Gson().toJson(accConfigData, object : TypeToken<ACCConfigData>() {}.type)
                )
                ?.apply()
        } catch (throwable: Throwable) {
            AccTrackManager.report("save_config_to_storage_error", throwable, null, null)
        }
    }

    /**
     * Picks one of four endpoints. Area "cn" selects the cn pair and any other area the os pair;
     * the debug service environment then selects the dev entry within that pair.
     */
    private fun getConfigFromNetUrl(): URI {
        return if (Params.App.getArea() == "cn") {
            if (APMRuntimeInfo.isServiceEnvDebug()) {
                DEV_ACC_CN_GET_CONFIG
            } else {
                ACC_CN_GET_CONFIG
            }
        } else {
            if (APMRuntimeInfo.isServiceEnvDebug()) {
                DEV_ACC_OS_GET_CONFIG
            } else {
                ACC_OS_GET_CONFIG
            }
        }
    }

    /**
     * Blocking POST made on the handler thread. On any failure, a missing Application or a null
     * parse result it returns a freshly constructed ACCConfigResult, so callers act only when its
     * data is non-null.
     */
    private fun getConfigFromNet(): ACCConfigResult {
        try {
            application?.let {
                val requestMsg = RequestMessage()
                requestMsg.setEndpoint(getConfigFromNetUrl())

                // request header
                requestMsg.headers["Content-Type"] = "application/json"
                requestMsg.headers[X_RPC_APP_VERSION] = "0.0.1"
                requestMsg.headers[X_RPC_CLIENT_TYPE] = "2"
                requestMsg.headers[X_RPC_PROJECT] = getRPCProject()

                // request body
                val accReportBody = buildAccRequestParams(Device.App.getReportId())
                val body = mapOf(
                    APP_INFO to accReportBody,
                    PLUGIN_LIST to configPlugins
                )
                // Serialized once; this exact string is both signed and sent.
                val data = JSONObject(body as Map<*, *>).toString()

                // salt sign over the request body
                requestMsg.headers[DS] = CryptoUtils.SaltSignNative(data, "")
                requestMsg.setStringBody(data)
                requestMsg.method = HttpMethod.POST
                val request = BaseRequest<ACCConfigResult>()
                request.setRequestMessage(requestMsg)
                val result: ACCConfigResult? =
                    BaseUploader.instance.postInfo(it, request, ACCConfigResultParser(), null)
                result?.let {
                    return result
                }
            }
        } catch (throwable: Throwable) {
            AccTrackManager.report("get_config_from_net_error", throwable, null, null)
        }
        return ACCConfigResult()
    }

    /**
     * Delay example: a query_interval of 300 still waits 600 seconds, while 1200 waits 1200. The
     * value is in seconds and is converted by DataUtils.secondToMillis.
     */
    private fun setGetConfigTimer(callback: IACCConfigCallback?) {
        val msg = Message.obtain()
        msg.what = MSG_TIMER
        msg.obj = callback
        if (queryTime > MIN_QUERY_TIME) {
            accConfigHandler.sendMessageDelayed(msg, DataUtils.secondToMillis(queryTime.toLong()))
        } else {
            accConfigHandler.sendMessageDelayed(msg, DataUtils.secondToMillis(MIN_QUERY_TIME.toLong()))
        }
    }

    /**
     * Builds the app_info object from the report id, local and corrected timestamps, and device
     * and app info. It adds APMInfo with the SDK version and, when any plugins are registered,
     * PluginsInfo keyed by plugin name, so two plugins with the same NAME keep only the last.
     */
    private fun buildAccRequestParams(msgId: String): Map<String, Any?> {
        val map: MutableMap<String, Any?> = mutableMapOf(
            "ReportId" to msgId,
            "LocalTimestamp" to getLocalTimestamp(),
            "OccurTimestamp" to CorrectSystemTime.getCorrectedSystemTime(),
            "DeviceInfo" to DeviceInfo().getDeviceInfo(false),
            "AppInfo" to AppInfo().getAppInfo()
        )
        val plugins = mutableMapOf<String, Any?>()
        Astrolabe.getAPM()?.getAllPlugins()?.forEach { plugin ->
            plugins[plugin.NAME] = mapOf(
                "PluginName" to plugin.NAME,
                "PluginId" to plugin.ID.toString(),
                "PluginVersion" to plugin.VERSION
            )
        }

        val apmInfo = mutableMapOf<String, Any?>()
        apmInfo["SDKVersion"] = Astrolabe.getSdkVersion()
        if (plugins.isNotEmpty()) {
            apmInfo["PluginsInfo"] = plugins
        }

        map["APMInfo"] = apmInfo

        return map
    }

    /**
     * The project header is the text before the first underscore in the app id, so "game_cn" gives
     * "game". An empty id, an id starting with "_", or any exception leaves "apm", and an id
     * without underscores is used whole.
     */
    private fun getRPCProject(): String {
        var project = DEFAULT_RPC_PROJECT
        try {
            val array = Params.App.getAppId().split("_").toTypedArray()
            if (array.isNotEmpty() && !TextUtils.isEmpty(array[0])) {
                project = array[0]
            }
        } catch (throwable: Throwable) {
            // do nothing
        }
        return project
    }
}
