/*
 * Acts as the single reporter that adds device and app fields to each entry and forwards it to the
 * delegate set by init. Entries are dropped when the config is disabled or the path matches a
 * disabled rule. Before init, nothing is forwarded because the delegate is null.
 */
package com.landaren.platform.account.oversea.sdk.internal.diagnostic

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.manager.ABTestManager

object DiagnosticReporterInternal : DiagnosticReporter{

    private var reporterDelegate: DiagnosticReporter? = null
    const val DEFAULT_DIAG_EMPTY_STRING = "-"
    internal var config: DiagnosticConfigHelper = DiagnosticConfigHelper()


    fun init(delegate: DiagnosticReporter) {
        // A new helper reads preferences again, picking up a config saved since this object was
        // created.
        config = DiagnosticConfigHelper()
        reporterDelegate = delegate
        onConfigUpdate(config.currentConfig)
        // The callback runs on success or failure, so the delegate gets a second update even when
        // nothing changed.
        config.refresh{
            onConfigUpdate(config.currentConfig)
        }
    }

    fun wrap(
        path: String?,
        msg: String,
        level: String,
        invocation: String,
    ) {
        this.enqueueLog(mapOf(
            "path" to (path ?: DEFAULT_DIAG_EMPTY_STRING),
            "msg" to msg,
            "log_level" to level,
            "function" to invocation
        ))
    }

    override fun onConfigUpdate(config: DiagnosticConfig) {
        reporterDelegate?.onConfigUpdate(config)
    }

    override fun enqueueLog(log: Map<String, Any>) {
        val map = log.toMutableMap()
        val config = config.currentConfig
        map["device_fp"] = TorvoVexInfo.deviceFP
        map["device_id"] = TorvoVexInfo.deviceID
        map["source_device_id"] = TorvoVexInfo.sourceDeviceId.ifEmpty { "-" }
        map["device_name"] = TorvoVexInfo.deviceName
        map["device_model"] = TorvoVexInfo.deviceModel
        map["sdk_version"] = "2.1.0"
        map["sdk_env"] = TorvoVexInfo.env.toInt()
        map["passport_app_id"] = TorvoVexInfo.appId
        map["app_version"] = TorvoVexInfo.appVersion
        map["client_type"] = "android"
        map["sys_version"] = TorvoVexInfo.deviceOs
        map["isUiV2"] = ABTestManager.isUiV2Enable() ?: false
        if (!config.enabled){
            return
        }
        // A missing or non-string path counts as empty for the rules below.
        val path = (log["path"] as? String) ?: ""
        for (item in config.disabledPaths){
            if (item.endsWith("*")){
                if(path.startsWith(item.dropLast(1))){
                    return
                }
            }else{
                if(path == item){
                    return
                }
            }
        }
        reporterDelegate?.enqueueLog(map.toMap())
    }
}
