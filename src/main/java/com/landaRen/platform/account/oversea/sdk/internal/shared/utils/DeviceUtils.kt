/*
 * Collects device identifiers and basic device, display and SIM operator details. The fingerprint
 * is fetched lazily from DeviceFPSafeHolder and then cached in memory for the life of the process.
 * The device ID is persisted through PreferenceUtils in the SP_NAME store, so it stays the same
 * across launches until clearSharedPreferences wipes that store. The name, operator and screen
 * getters query the system on every call and keep no state.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager

import com.landaren.platform.account.oversea.sdk.internal.shared.devicefp.DeviceFPSafeHolder
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils

import java.net.URLEncoder

object DeviceUtils {
    private const val SP_NAME = "porte_sdk_common"
    private const val DEVICE_ID_KEY = "device_id"
    /**
     * Empty means not fetched yet. If the holder is absent or returns null or empty, the value
     * stays empty, so the next getDeviceFP call tries again.
     */
    private var deviceFP = ""
    fun getDeviceFP(): String {
        if (TextUtils.isEmpty(deviceFP)) {
            deviceFP = DeviceFPSafeHolder.getInstance()?.obtain() ?: ""
        }
        return deviceFP
    }
    /**
     * Order of sources: the stored value first, then the Android ID, then model plus release plus
     * the current millis. Example: model "A B", release "14" and time 123 give "A B14123", which
     * is stored and returned as "A+B14123" because URLEncoder turns the space into "+".
     */
    fun getDeviceID(context: Context): String {
        var deviceId = PreferenceUtils.getString(context, SP_NAME, DEVICE_ID_KEY)
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getAndroidID(context, true)
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getDeviceModel() + getDeviceVersion() + System.currentTimeMillis()
            }
            // The raw value is saved and encoding happens on each read. Saving the timestamp
            // fallback keeps the ID stable on later calls.
            PreferenceUtils.saveString(context, SP_NAME, DEVICE_ID_KEY, deviceId)
        }
        return if (deviceId.isNullOrEmpty()) "" else URLEncoder.encode(deviceId, "utf-8")
    }
    fun getDeviceModel(): String {
        return Build.MODEL
    }
    fun getDeviceVersion(): String {
        return Build.VERSION.RELEASE
    }
    fun getDeviceName(context: Context?): String {
        if (context == null) return "unknown"
        var deviceName = "unknown"
        try {
            // Above API S it reads the global "device_name" setting, otherwise the secure
            // "bluetooth_name" setting. An empty result or an exception leaves "unknown".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                deviceName = Settings.Global.getString(context.contentResolver, "device_name")
            } else {
                deviceName = Settings.Secure.getString(context.contentResolver, "bluetooth_name")
            }
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = "unknown"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return deviceName
    }
    /**
     * With allowInvalid the raw setting is returned, even when empty, and an exception gives "",
     * so getDeviceID's empty check falls through to its own fallback. Without it, empty or failed
     * reads give "Unknown".
     */
    private fun getAndroidID(context: Context, allowInvalid: Boolean = false): String {
        var androidId = "Unknown"
        try {
            val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            if (allowInvalid || !TextUtils.isEmpty(id)) {
                androidId = id
            }
        } catch (e: Exception) {
            LogUtils.w("getAndroidID failed with error: ${e.message}", e)
            return if (allowInvalid) "" else androidId
        }
        return androidId
    }
    fun getOperatorType(context: Context): String {
        var type = "Unknown"
        val telephonyManager = context
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val simOperator = telephonyManager?.simOperator
        if (TextUtils.isEmpty(simOperator)) {
            return type
        }
        // Only the listed codes map to one of the three fixed labels; any other code gives
        // "Unknown".
        type = if ("46001" == simOperator || "46006" == simOperator || "46009" == simOperator) {
            "\u4e2d\u56fd\u8054\u901a" //cn_unicom
        } else if ("46000" == simOperator || "46002" == simOperator || "46004" == simOperator || "46007" == simOperator) {
            "\u4e2d\u56fd\u79fb\u52a8" //cn_mobile
        } else if ("46003" == simOperator || "46005" == simOperator || "46011" == simOperator) {
            "\u4e2d\u56fd\u7535\u4fe1" //cn_telecom
        } else {
            "Unknown" //sim_no
        }
        return type
    }
    /**
     * 获取屏幕宽度（像素
     *
     * @param context
     * @return the current width of the screen
     */
    fun getScreenResolutionX(context: Context): Int {
        val dm = context.resources.displayMetrics
        return dm.widthPixels
    }
    /**
     * 获取屏幕高度（像素）
     *
     * @param context
     * @return the current height of the screen
     */
    fun getScreenResolutionY(context: Context): Int {
        // Height comes from the display's real metrics when a WindowManager is available, while
        // the width above comes from resource metrics, so the two are not taken from the same
        // source.
        val dm = DisplayMetrics()
        val service = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        if (service != null) {
            val windowManager = service
            windowManager.defaultDisplay.getRealMetrics(dm)
            return dm.heightPixels
        }
        val resources = context.resources
        val dmDisplay = resources.displayMetrics
        return dmDisplay.heightPixels
    }
    /**
     * 清理本地存储
     *
     * @param context
     */
    fun clearSharedPreferences(context: Context) {
        // This wipes the whole SP_NAME store, device_id included, so the next getDeviceID call
        // builds and saves a new ID.
        PreferenceUtils.clear(context, SP_NAME)
    }
}
