/*
 * Sends consent telemetry to three places: business trace events for each banner stage, H5 log
 * records, and the attribution component's consent report. trackConsent adds the server region
 * code to the extra map, then sends a ConsentEvent whose stage is one of the companion constants.
 * h5logReport logs locally first, then records a map tagged with the module.
 */
package com.landaren.combo.ad.consent

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.tracer.ComboTraceEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import java.util.HashMap

object ConsentDataReporter {

    const val TAG = "consent"

    @JvmStatic
    fun trackConsent(
        stage: Int,
        ext: HashMap<String, Any> = hashMapOf(),
    ) {
        // This writes into the caller's map, so a map passed in gains region_code. A null server
        // region becomes an empty string; the key is never left out.
        ext["region_code"] = ConsentModel.getServerConfig().regionCode ?: ""
        logI("trackConsent: $stage, $ext")
        MDKOSTracker.trackBusinessEvent(
            ConsentEvent(stage),
            ext
        )
    }

    /**
     * consent用户选择后会回调该接口，并将结果上报给AppsFlyer，否则会无法上报AppsFlyer的埋点
     * @param ext 需要根据consent用例设置拓展属性
     */
    fun reportAttribution(
        ext: HashMap<String, String> = hashMapOf()
    ) {
        // When no attribution component is available, nothing happens and the ext map is dropped.
        ComboInternal.attributionInternal()?.reportConsent(ext)
    }

    fun logI(msg: String?) {
        // A null message is skipped rather than logged as text.
        msg ?: return
        ComboLog.i(msg)
    }

    /**
     * 日志输出为`consent: $msg`，同时上报到H5日志
     */
    fun h5logReport(
        msg: String, ext: Map<String, String> = hashMapOf()
    ) {
        logI("$TAG: $msg")
        val map: MutableMap<String, String> = hashMapOf(
            "module" to TAG,
            "msg" to msg
        )
        // The ext map is merged after the defaults, so an ext entry keyed module or msg replaces
        // the tag or message sent to the H5 log.
        map.putAll(ext)
        H5LogProxy.recordEvent(map)
    }

    /**
     * 区域合规事件。
     */
    class ConsentEvent(
        stage: Int
    ) : ComboTraceEvent(
        type = 1015,
        target = "consentBanner",
        ui = TYPE_UI_STYLE_1,
        stage = stage,
    ) {
        /**
         * These are the stage values passed to trackConsent. Every ConsentEvent uses trace type
         * 1015 and UI style 1, whatever the stage.
         */
        companion object {
            const val TYPE_UI_STYLE_1 = 1

            /**
             * Privacy 用户展示了区域和COPPA合规。埋点起始点，用户点开app 满足展示条件 flag判定有且只有一条
             */
            const val STAGE_PRIVACY_DIALOG_REVEAL = 1

            /**
             * Privacy 同意（广告Cookie选中，分析Cookie选中）
             */
            const val STAGE_PRIVACY_DIALOG_AGREE = 2

            /**
             * Privacy 管理偏好（展示manage面板）
             */
            const val STAGE_PRIVACY_DIALOG_MANAGE = 3

            /**
             * Manage 展示了Manage偏好面板
             */
            const val STAGE_MANAGE_DIALOG_REVEAL = 4

            /**
             * Manage 保存同意
             */
            const val STAGE_MANAGE_DIALOG_SAVE_AGREE = 5

            /**
             * Manage 仅同意必要
             */
            const val STAGE_MANAGE_DIALOG_AGREE_NECESSARY = 6

            /**
             * Privacy 仅同意必要
             */
            const val STAGE_PRIVACY_DIALOG_AGREE_NECESSARY = 7
        }
    }

}
