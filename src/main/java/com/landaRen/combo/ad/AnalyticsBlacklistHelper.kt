/*
 * Decides whether analytics reporting may run on this device by checking a device blacklist
 * config. That config is read from SharedPreferences when a cached copy exists, and otherwise from
 * string resources bundled with the app. init compares the local version and switch with the
 * server's values and, if they differ, fetches a fresh config in the background. The fetched
 * config is saved to the cache, so only later reads see it. Each decision and each fetch result is
 * logged and recorded through H5LogProxy.
 */
package com.landaren.combo.ad

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper
import java.util.Locale

object AnalyticsBlacklistHelper {

    const val TAG = "AnalyticsBlacklist"
    const val SP_NAME = "analytics_blacklist_sp"
    const val SP_KEY_ENABLE = "enable_blacklist"
    const val SP_KEY_VERSION = "blacklist_version"
    const val SP_KEY_CONFIG = "blacklist_config"

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    fun init(enableBlacklist: Boolean, blacklistVersion: Int) {
        // 检测到结果不相同，则更新黑名单
        val config = getLocalBlacklistConfig()
        // The server version is compared as a string, so 3 matches a local "3". A config that
        // could not be read (null) always triggers a fetch.
        if (config == null || config.version != blacklistVersion.toString() || config.enable != enableBlacklist) {
            h5logReport(
                "local version: ${config?.version} " +
                        "server version: $blacklistVersion, " +
                        "update blacklist config from server"
            )
            // The request runs asynchronously, so isInBlacklist keeps using the old config until
            // onSuccess has written the cache.
            updateBlacklistConfigFromServer()
        }
    }

    fun isReportEnable(defEnable: Boolean): Boolean {
        // The blacklist is checked even when defEnable is false, so the recorded event still shows
        // whether the device is blacklisted.
        val isInBlacklisted = isInBlacklist()

        // 默认启用并且没在黑名单里，则启用
        val enable = defEnable && !isInBlacklisted
        val params = HashMap<String, String>()
        params["event"] = if (enable) "enable" else "disable"
        h5logReport(
            "defEnable: $defEnable, " +
                    "isInBlacklist: $isInBlacklisted, " +
                    "isReportEnable: $enable", params
        )
        return enable
    }

    fun isInBlacklist(): Boolean {
        // 获取配置
        val config = getLocalBlacklistConfig()
        if (config == null) {
            h5logReport("isInBlacklist: config is null")
            return false
        }

        // 未启用黑名单
        if (!config.enable) {
            ComboLog.i("isInBlacklist: blacklist is not enable")
            return false
        }

        // ROM版本过低
        if (Build.VERSION.SDK_INT <= (config.blacklist?.minApi?.toInt() ?: 0)) {
            ComboLog.i("isInBlacklist: api level is too low")
            return true
        }

        // If the manufacturer or model is unknown, the device is treated as not blacklisted.
        val firm = Build.MANUFACTURER ?: return false
        val model = Build.MODEL ?: return false
        (config.blacklist?.device ?: listOf()).forEach {
            // The manufacturer must match exactly, ignoring case, but the model only has to appear
            // as a substring of the models text. For example, models "SM-G960F,SM-G965F" matches a
            // model "sm-g960f".
            if (firm.equals(it.firm, ignoreCase = true)
                && it.models?.lowercase(Locale.ROOT)?.contains(model.lowercase(Locale.ROOT)) == true
            ) {
                ComboLog.i("isInBlacklist: $firm $model")
                return true
            }
        }
        return false
    }

    // ======================== Service ============================

    fun h5logReport(msg: String, ext: Map<String, String> = HashMap()) {
        ComboLog.i("$TAG: $msg")
        // Entries in ext with the keys "module" or "msg" replace these two values.
        val map = hashMapOf("module" to TAG, "msg" to msg)
        map.putAll(ext)
        H5LogProxy.recordEvent(map)
    }

    private fun getLocalBlacklistConfig(): AnalyticsBlacklistConfig? {
        // Once a server response is cached, it wins over the bundled resource values.
        val config = getBlacklistConfigFromCache() ?: getBlacklistConfigFromRes()
        return config
    }

    private fun getBlacklistConfigFromRes(): AnalyticsBlacklistConfig? {
        return try {
            val context = ComboApplication.getContext() ?: return null
            // getIdentifier returns 0 for a missing resource, and getString(0) throws. The catch
            // below then turns that into null.
            val configResId = context.resources.getIdentifier(
                "firebase_device_blacklist",
                "string",
                context.packageName
            )
            val configStr = context.resources.getString(configResId)
            val config = JSONHelper.fromJSON(handleStringFromXML(configStr), AnalyticsBlacklist::class.java)

            val versionResId = context.resources.getIdentifier(
                "firebase_device_blacklist_version",
                "string",
                context.packageName
            )
            val version = context.resources.getString(versionResId)
            val enableResId = context.resources.getIdentifier(
                "firebase_device_blacklist_enable",
                "string",
                context.packageName
            )
            val enable = context.resources.getString(enableResId)
            val ret = AnalyticsBlacklistConfig(
                config,
                version,
                enable == "true"
            )
            ComboLog.i("getBlacklistConfigFromRes: $ret")
            ret
        } catch (exception: Exception) {
            h5logReport("getBlacklistConfigFromRes error: ${exception.message}")
            null
        }
    }

    private fun getBlacklistConfigFromCache(): AnalyticsBlacklistConfig? {
        return try {
            val sp = openSP() ?: return null
            // The version key marks that a server response has been cached. SharedPreferences
            // removes a key when it is given a null string, so a response with a null version
            // leaves the cache unused.
            if (!sp.contains(SP_KEY_VERSION)) return null
            val enable = sp.getBoolean(SP_KEY_ENABLE, false)
            val version = sp.getString(SP_KEY_VERSION, null)
            // A cache with no blacklist JSON is parsed as an empty blacklist, not as a missing
            // one.
            val jsonStr = sp.getString(SP_KEY_CONFIG, null) ?: "{}"
            val blacklist = JSONHelper.fromJSON(jsonStr, AnalyticsBlacklist::class.java)

            AnalyticsBlacklistConfig(
                blacklist,
                version,
                enable
            )
        } catch (ex: java.lang.Exception) {
            // Any read or parse failure returns null, so getLocalBlacklistConfig falls back to the
            // resources.
            null
        }
    }

    private fun saveBlacklistConfigToCache(config: AnalyticsBlacklistResponse) {
        val sp = openSP() ?: return
        // apply makes the new values visible in memory at once and writes them to disk in the
        // background.
        sp.edit()
            .putBoolean(SP_KEY_ENABLE, config.enable)
            .putString(SP_KEY_VERSION, config.version)
            .putString(SP_KEY_CONFIG, config.blacklist)
            .apply()
    }

    private fun updateBlacklistConfigFromServer() {
        ComboNetClient.default()
            .requestWithUrlId("loadFirebaseBlackList")
            .withRequestConfig {
                it.sortQueries(
                    "game_key" to ConfigCenter.currentConfig().gameBiz,
                    "client" to SDKInfo.getClientType().toString()
                )
            }
            .enqueue(object : ComboResponseCallback<AnalyticsBlacklistResponse?>() {
                override fun onSuccess(response: AnalyticsBlacklistResponse?) {
                    // A null response leaves the existing cache unchanged.
                    if (response == null) {
                        h5logReport("updateBlacklistConfigFromServer get null")
                        return
                    }
                    h5logReport("updateBlacklistConfigFromServer success: $response")
                    saveBlacklistConfigToCache(response)
                }

                // On failure nothing is cached, so the next init call compares against the same
                // local config and fetches again.
                override fun onFailure(errCode: Int, t: Throwable) {
                    h5logReport("updateBlacklistConfigFromServer error: $errCode ${t.message}")
                }
            })
    }

    private fun openSP(): SharedPreferences? {
        return ComboApplication.getContext()?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    // Unescapes the XML entities left in string resources
    private fun handleStringFromXML(string: String?): String {
        // "&amp;" is replaced last, so "&amp;quot;" becomes "&quot;" and not a quote. A null input
        // gives "".
        return string?.replace("&quot;", "\"")
            ?.replace("&apos;", "'")
            ?.replace("&lt;", "<")
            ?.replace("&gt;", ">")
            ?.replace("&amp;", "&") ?: ""
    }
}
