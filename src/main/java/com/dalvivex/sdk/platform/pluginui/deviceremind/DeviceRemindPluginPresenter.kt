/*
 * Presenter for the device alert UI registered as "Login.OverseaDeviceAlert". It builds the JSON
 * that UI renders from the ListDevicesEntity held in entity, and it handles the alert's buttons.
 * Each button handler first closes the shared "Common.Loading" UI. It then resumes login through
 * LoginManager.afterLogin, opens the bind-email UI, or routes back, and it records a
 * MDKOSTracker.trackForeignDevice event. While entity is null the device list renders with no
 * items.
 */
package com.dalvivex.sdk.platform.pluginui.deviceremind

import android.os.Bundle

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.ListDevicesEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.pluginui.bindemail.BindEmailComboUIEvent
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class DeviceRemindPluginPresenter :
    BasePluginPresenter<DeviceRemindPluginPresenter, DeviceRemindPluginModel>(
        "Login.OverseaDeviceAlert",
        DeviceRemindPluginModel(),
    ) {
    var entity: ListDevicesEntity? = null

    /**
     * Produces {"text": ..., "items": [{"item_data": "..."}]}, where item_data is a nested object
     * serialized to a string rather than embedded as JSON. A device whose model is null or empty
     * still adds an item, with item_data "{}".
     */
    fun getDeviceList(): String {
        val result = JsonObject()
        result.addProperty("text", OSTools.getString("other_device_login_device_info"))
        val items = JsonArray()
        entity?.devices?.forEach {
            val item = JsonObject()
            val itemData = JsonObject()
            if (!it.deviceModel.isNullOrEmpty()) {
                itemData.addProperty("name", it.deviceModel)
                itemData.addProperty("time", transformTime(it.createdTime))
            }
            item.addProperty("item_data", itemData.toString())
            items.add(item)
        }
        result.add("items", items)
        return result.toString()
    }

    /**
     * createdTime is in seconds, which is why it is multiplied by 1000 before it is compared with
     * currentTimeMillis.
     */
    fun transformTime(createdTime: Long): String {
        // Anything younger than a minute is shown as one minute
        val timeInterval = ((System.currentTimeMillis() - createdTime * 1000) / 1000).coerceAtLeast(60)
        // Integer division picks the largest fitting unit, and a month is fixed at 30 days. For
        // example, 5400 s is at least 3600 and below 86400, so the hour string is used with
        // 5400/3600 = 1. A future createdTime gives a negative interval, which the coercion turns
        // into "1 minute".
        return if (timeInterval < 3600) {
            StringUtils.safeFormat(
                OSTools.getString("other_device_login_minute_number"), timeInterval / 60
            )
        } else if (timeInterval < 86400) {
            StringUtils.safeFormat(
                OSTools.getString("other_device_login_hour_number"), timeInterval / 3600
            )
        } else if (timeInterval < 86400 * 30) {
            StringUtils.safeFormat(
                OSTools.getString("other_device_login_day_number"), timeInterval / 86400
            )
        } else {
            StringUtils.safeFormat(
                OSTools.getString("other_device_login_month_number"), timeInterval / (86400 * 30)
            )
        }
    }

    /**
     * The request is only started here and its result is discarded. Token and uid are passed as
     * null when there is no current account.
     */
    fun ackNewerDevices(entity: ListDevicesEntity) {
        compositeSubscription.add(
            mModel.ackNewerDevices(
                entity.latestId,
                SdkConfig.getInstance().currentAccountEntity?.token,
                SdkConfig.getInstance().currentAccountEntity?.uid
            ).subscribe(object : NoContextSubscriber<Any>() {
                // The acknowledgement result is not used
                override fun call(entity: Any) {
                }
            })
        )
    }

    fun pluginNotRemind() {
        // If pendingBundle is null or lacks "device_remind_data", entity becomes null and no
        // acknowledgement is sent, but login still continues below.
        entity =
            DeviceRemindComboUIEvent.pendingBundle?.getParcelable("device_remind_data")
        entity?.let { ackNewerDevices(it) }
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        // These are the same afterLogin arguments as in pluginOnClose. Only the acknowledgement
        // and the tracker code (5 rather than 3) set "do not remind" apart from closing.
        LoginManager.getInstance().afterLogin(
            false,
            false,
            false,
            false,
            SdkConfig.getInstance().currentAccountEntity,
            null,
            interfaceId,
            null
        )
        MDKOSTracker.trackForeignDevice(1, 5)
    }

    fun pluginOnClose() {
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        LoginManager.getInstance().afterLogin(
            false,
            false,
            false,
            false,
            SdkConfig.getInstance().currentAccountEntity,
            null,
            interfaceId,
            null
        )
        MDKOSTracker.trackForeignDevice(1, 3)
    }

    fun pluginBindEmail() {
        val bundle = Bundle().apply {
            putString(
                "model",
                "com.dalvivex.sdk.platform.module.bind.BindEmailActivity"
            )
            putInt("bind_email_source", 1)
        }
        // The bind-email UI receives its parameters through this static field, so it is set before
        // showUI is called.
        BindEmailComboUIEvent.pendingBundle = bundle
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        // The alert closes itself before the bind-email UI opens, so the two are not shown
        // together.
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindEmail").showUI()
        MDKOSTracker.trackForeignDevice(1, 2)
        MDKOSTracker.trackBind(3, 8)
    }

    /**
     * Going back leaves out afterLogin entirely and routes back instead of finishing login.
     */
    fun pluginOnBack() {
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        MDKOSRouter.backFromDeviceRemind()
    }
}
