/*
 * Declares the module contracts the combo layer calls into: performance timing, statistics events,
 * account result callbacks, notices, launch checks, ads, attribution reporting, the user agreement
 * screen and web views. Each one extends IComboModuleInterfaceRoot, so all of them inherit its
 * no-op init, environment and language hooks.
 */
package com.landaren.combo.interf

import android.app.Activity

/** Timings of SDK actions (APM). */
interface IPerformanceModule : IComboModuleInterfaceRoot {
    fun onActionStart(action: String, type: String)

    /**
     * result defaults to "SUCCESS", so a caller reports a failure only by passing another value.
     */
    fun onActionEnd(action: String, result: String = "SUCCESS")
}

interface IStatisticsModule : IComboModuleInterfaceRoot {
    /**
     * Only the event name is required; actionType and result default to null.
     */
    fun onEvent(event: String, actionType: String? = null, result: String? = null)
}

/** The combo-level listener of account results. */
interface IComboCallbackModule : IComboModuleInterfaceRoot {
    fun onLogoutSuccess()

    fun onLogoutFailed(message: String?)
}

interface INoticeInternal : IComboModuleInterfaceRoot {
    fun levelUp(params: String?)

    fun setServerID(params: String?)
}

interface ILaunchInternal : IComboModuleInterfaceRoot {
    fun isGlobalAutoTest(): Boolean
}

interface IAdModule : IComboModuleInterfaceRoot {
    fun initAdData()
}

interface IAttributionModuleInternal : IComboModuleInterfaceRoot {
    fun setOnAttributionInit(callback: () -> Unit)

    fun updateProviderValue(key: String, value: String)

    fun reportPay(data: Map<String, Any?>)

    fun reportOrder(data: Map<String, Any?>)

    fun reportConsent(ext: Map<String, String>)

    fun startAppsFlyer(isGDPRUser: Boolean, adGranted: Boolean)

    fun onFCMNewToken(token: String)

    fun onLogout()
}

/** The user agreement screen. */
interface IUAModule : IComboModuleInterfaceRoot {
    fun showWithToken(token: String, callback: IUACallback)

    /**
     * The reporter receives whether the user accepted, a nullable marketing flag and a protocol
     * string.
     */
    fun setDataReporter(reporter: (isAccept: Boolean, marketing: Boolean?, protocol: String) -> Unit)

    interface IUACallback {
        fun onShown()

        fun onSkip(reason: String)

        fun onAccept()

        fun onRefuse()
    }
}

interface IWebViewModuleInternal : IComboModuleInterfaceRoot {
    fun setWebViewVolume(volume: Int)

    fun setGameVolumes(jsonVolumesStr: String)

    /**
     * userAgent defaults to an empty string and the listener to null, so a plain load needs only
     * the activity, url and name.
     */
    fun load(activity: Activity, url: String, name: String, userAgent: String = "", uniWebViewListener: ((String) -> Unit)? = null)

    fun show(name: String)

    fun close(name: String)

    fun setJoYPadEnable(joyPadEnable: String?)

    fun setJoYPadType(joyPadType: String?)

    fun setJoYPadExchange(joyPadExchange: String?)

    fun setJoYPadCloseButtonType(joyPadCloseBtn: String?)

    fun setJoYPadCloseEnable(joyPadCloseEnable: Boolean)

    fun beginTest()

    fun canOpenUseInnerWebView(activityId: String?): Boolean

    fun getRuntimeMem(): String

    fun appendGlobalUserAgent(name: String)

    fun appendUserAgent(name: String, content: String)
}
