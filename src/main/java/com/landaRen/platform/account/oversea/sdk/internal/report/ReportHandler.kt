/*
 * Builds a remote tracking record from a local event and hands it on for storage and upload. setup
 * stores the base application info and an optional extension-parameter provider. reportEvent
 * combines that base info with device, account and version data into a ReportRemoteEntity. Records
 * for minors go only to PersistenceWorker's in-memory cache; all other records are serialized to
 * JSON and persisted. In both cases ReportWorker.start is called afterwards.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import androidx.annotation.Keep
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.DeviceInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.InfoEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.LogInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.TorvoVexReportLocalEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.ReportRemoteEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.UploadContent
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.UserInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.VersionInfo
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.utils.DeviceUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.utils.GsonUtils
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.callback.IExtendedTrackingParamProvider
import com.landaren.platform.utilities.LogRetentionHelper

import java.util.UUID

/**
 * 事件上报发送类
 */
@Keep
internal object ReportHandler {

    //sdk版本
    private const val SDK_VERSION = "2.1.0"

    //游戏版本号
    private const val RELEASE_VERSION = "2.42.0.1"

    //上报日志内容格式版本
    private const val LOG_VERSION = "1.0.0"
    // app自定义扩展参数
    var extendedParamProvider: IExtendedTrackingParamProvider? = null
        /**
         * Only setup changes the provider; reportEvent does not read it.
         */
        private set

    //基础信息
    val baseInfo = InfoEntity()

    /**
     * reportEvent reads applicationId and applicationName from baseInfo, so records built before
     * this call carry whatever the default InfoEntity holds.
     */
    fun setup(info: InfoEntity, provider: IExtendedTrackingParamProvider?) {
        baseInfo.copy(info)
        this.extendedParamProvider = provider
    }

    /**
     * 上报数据
     * 统一处理
     */
    fun reportEvent(localEntity: TorvoVexReportLocalEntity) {
        // Empty events are only logged as a warning; nothing is stored and no upload is started.
        if (localEntity.isNotEmpty()) {
            //基础信息
            val baseRemoteEntity = ReportRemoteEntity()
            // One clock reading feeds all three timestamps. eventTime and logTime hold whole
            // seconds, and eventTimeMs holds milliseconds. For example, 12345678 ms gives "12345"
            // and "12345678".
            val timeMillis = System.currentTimeMillis()
            val eventTs = (timeMillis / 1000).toString()
            baseRemoteEntity.eventTime = eventTs
            baseRemoteEntity.applicationId = baseInfo.applicationId
            baseRemoteEntity.applicationName = baseInfo.applicationName
            //上报消息id
            baseRemoteEntity.msgId = TorvoVexInfo.deviceID + "_" + UUID.randomUUID()
            //data内容体
            val content = UploadContent()
            content.eventTimeMs = timeMillis.toString()
            val deviceInfo = DeviceInfo()
            deviceInfo.deviceId = TorvoVexInfo.deviceID
            deviceInfo.deviceFp = TorvoVexInfo.deviceFP
            deviceInfo.deviceName =
                DeviceUtils.getDeviceName(TorvoVexInfo.applicationContext)
            deviceInfo.deviceModel = DeviceUtils.getDeviceModel()
            deviceInfo.bundleId = TorvoVexInfo.packageName
            // The register channel, IP and channel fields are always sent as empty strings.
            deviceInfo.registerCPS = ""
            deviceInfo.ip = ""
            deviceInfo.cps = ""
            deviceInfo.isp = TorvoVexInfo.isp
            deviceInfo.sciX = TorvoVexInfo.sciX
            deviceInfo.sciY = TorvoVexInfo.sciY
            deviceInfo.systemInfo = TorvoVexInfo.deviceOs
            content.deviceInfo = deviceInfo
            val userInfo = UserInfo()
            // Account type, user ID and channel ID are fixed at 0. accountId and mid fall back to
            // empty strings when there is no current account.
            userInfo.accountType = 0
            userInfo.userId = 0
            userInfo.accountId = AccountManager.getCurrentAccount()?.aid ?: ""
            userInfo.mid = AccountManager.getCurrentAccount()?.mid ?: ""
            userInfo.channelId = 0
            content.userInfo = userInfo
            val versionInfo = VersionInfo()
            versionInfo.clientVersion = TorvoVexInfo.appVersion
            // The version block combines the host app version with the three fixed constants
            // declared above.
            versionInfo.sdkVersion = SDK_VERSION
            versionInfo.releaseVersion = RELEASE_VERSION
            versionInfo.logVersion = LOG_VERSION
            content.versionInfo = versionInfo
            val logInfo = LogInfo()
            logInfo.actionId = localEntity.eventId
            logInfo.actionName = localEntity.eventName
            logInfo.cBody = localEntity.cBody
            logInfo.logTime = eventTs
            content.logInfo = logInfo
            baseRemoteEntity.uploadContent = content

            // Records for minors stay in memory only, up to the cache's 100-entry capacity. They
            // are never encrypted or written to the repository.
            if (LogRetentionHelper.isMinor) {
                PersistenceWorker.recordEventInMemoryCache(baseRemoteEntity)
            } else {
                // 转为json保存到本地
                val data = GsonUtils.toString(baseRemoteEntity)
                // Encryption and the hand-off to the background thread happen inside recordEvent,
                // and any failure there is logged rather than thrown back here.
                PersistenceWorker.recordEvent(data)
            }
            // 触发发送上传
            ReportWorker.start()
            // cBody is read with safe calls because it may be null; the log line then shows null
            // for the stage, result, type and lifecycle fields.
            LogUtils.v(
                "TrackingLog: id=${localEntity.eventId}, " +
                    "name=${localEntity.eventName}, " +
                    "stage=${localEntity.cBody?.stage}, " +
                    "result=${localEntity.cBody?.result}, " +
                    "type=${localEntity.cBody?.type}, " +
                    "remoteEntity=${baseRemoteEntity}, " +
                    "lifecycleId=${localEntity.cBody?.lifecycleId}"
            )
        } else {
            // Only the warning is emitted here; no record is built or queued.
            LogUtils.w("report action error ,the params is empty")
        }
    }

}
