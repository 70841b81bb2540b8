package com.torvinor.module.push

import android.content.Intent
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.interf.IGameLifecycle
import com.torvinor.framework.utils.ComboLog
import org.json.JSONObject

/** What a push channel shares: the game activity hooks, parsing of the game's params and the alias on the server. */
abstract class BasePushModuleImpl : IComboModuleInterfaceRoot, IGameLifecycle {
    /** The game's activity is up (SDKConfig holds it). */
    abstract fun onActivityInit()

    abstract fun onNewIntent(intent: Intent?)

    /** 0: no alias on game entry, 2: the server sets it on game entry (prod switch push_alias_type). */
    protected fun getAliasType(): Int = (ConfigCenter.prodConfig().config["push_alias_type"] as? Number)?.toInt() ?: 0

    protected fun json2Map(params: String?): Map<String, Any?>? = try {
        val json = JSONObject(params ?: "")
        json.keys().asSequence().associateWith { json.opt(it) }
    } catch (e: Exception) {
        ComboLog.w("params is not json: $params")
        null
    }

    protected fun getLongSaft(value: String?): Long = value?.trim()?.toLongOrNull() ?: 0L

    /** Binds [alias] (none: the server picks it from the account) to this device's push token [reportId]. */
    protected fun reportAlias(reportId: String, alias: String? = null, callback: (Boolean) -> Unit) =
        postAlias("pushSetAlias", reportId, alias, callback)

    protected fun serverDelAlias(reportId: String, alias: String?, callback: (Boolean) -> Unit) =
        postAlias("pushDelAlias", reportId, alias, callback)

    private fun postAlias(urlId: String, token: String, alias: String?, callback: (Boolean) -> Unit) {
        try {
            ComboNetClient.default().requestWithUrlId(urlId)
                .withRequestConfig { ComboNetClient.fullCommonHeader(it).post(mapOf("token" to token, "alias" to alias)) }
                .enqueue(object : ComboResponseCallback<Any>() {
                    override fun onSuccess(response: Any?) = callback(true)

                    override fun onFailure(errCode: Int, t: Throwable) {
                        ComboLog.w("$urlId failed: $errCode", t)
                        callback(false)
                    }
                })
        } catch (e: Exception) {
            ComboLog.w("$urlId failed", e)
            callback(false)
        }
    }
}
