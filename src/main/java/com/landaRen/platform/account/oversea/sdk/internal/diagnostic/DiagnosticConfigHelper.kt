/*
 * Keeps the diagnostic configuration, loaded from preferences when the helper is built and
 * replaced by the server's copy on refresh. Without a stored or parsable copy, fixed defaults
 * apply. refresh converts the response's vals, keeps and persists the result, then calls complete
 * after success, service failure and error alike. load and save use the same preference key and
 * Gson JSON form.
 */
package com.landaren.platform.account.oversea.sdk.internal.diagnostic

import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.api.getBoxConfigApiService
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.subscribeNext
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils

class DiagnosticConfigHelper{
    /**
     * Runs during construction, so a config saved by an earlier refresh applies before the next
     * refresh.
     */
    private var storedConfig = load()
    /**
     * Defaults are a trigger size of 10, a page size of 50 and an interval of 10.
     */
    val currentConfig: DiagnosticConfig
        get() = storedConfig ?: DiagnosticConfig(10,50,10)

    fun refresh(complete: () -> Unit) {
        // With no service, complete is never called, so the caller's follow-up is skipped.
        val service = getBoxConfigApiService() ?: return
        service.getDiagnosticConfig(
            appId = TorvoVexInfo.appId,
            platform = "android",
        ).dispatchDefault().subscribeNext({
            if (it.isSuccess() && it.data != null) {
                LogUtils.d("getDiagnosticConfig success data:" + it)
                val config = it.data!!.vals?.toDiagnosticConfig()
                if (config != null) {
                    storedConfig = config
                    save(config)
                }
            } else {
                LogUtils.w("getDiagnosticConfig service failed code : ${it.retCode}, msg: ${it.message} ")
            }

            complete()
        }, {
            complete()
        })
    }

    private fun load(): DiagnosticConfig? {
        val sp =
            TorvoVexInfo.applicationContext?.let { PreferenceUtils.getString(it, "feature_diagnostic_config") }
        var config: DiagnosticConfig? = null
        try {
            config = Gson().fromJson<DiagnosticConfig?>(sp, DiagnosticConfig::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return config
    }

    internal fun save(config: DiagnosticConfig) {
        TorvoVexInfo.applicationContext?.let {
            PreferenceUtils.saveString(it, "feature_diagnostic_config", Gson().toJson(config))
            LogUtils.d("feature switch sp update success")
        }
    }
}
