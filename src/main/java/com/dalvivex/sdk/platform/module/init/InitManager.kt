/*
 * Loads the SDK's init config and wires login-related listeners. init first restores the config
 * cached in preferences, then requests "loadConfig". A non-null response is saved, installed in
 * SdkConfig and used to refresh the blacklist. Every outcome sets age-gate support and calls the
 * callback's onSuccess. Creating the object registers a listener that cancels a pending login once
 * all UI has closed.
 */
package com.dalvivex.sdk.platform.module.init

import android.text.TextUtils
import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.ActivityManager
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboInitResponseCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.InitConfig
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker

object InitManager {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Set at the end of init() right after the request is enqueued, so isInit() returns true
     * before the config response arrives.
     */
    @JvmField
    var init = false
    @JvmField
    var avoidLoginCancel = false

    /**
     * Holds the last callback passed to init; the response handlers below call the parameter
     * directly.
     */
    @JvmField
    var mInitCallback: InitCallback? = null

    /**
     * Cancels only when all four hold: a login is in progress, the activity is not rebuilding, no
     * age-gate dialog is shown, and UIStack is empty.
     */
    @JvmField
    val listener = ActivityManager.OnActivityListener {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, null, *ArrayHelper.EMPTY)
            return@OnActivityListener
        }
        if (LoginManager.getInstance().logining && !LoginManager.getInstance().isActivityRebuilding
            && !LoginManager.getInstance().isShowAgeGateDialog && UIStack.peek() == null
        ) {
            //界面已全部关闭但仍在登录中，回调取消登录
            LoginManager.getInstance().loginCancel()
            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_CANCEL)
            // Cleared so that a later empty-activity event does not cancel the same login again.
            LoginManager.getInstance().logining = false
        }
    }

    /**
     * Runs once, on first access of the object; listener must be declared above it, because
     * initializers run in textual order.
     */
    init {
        ActivityManager.getInstance()
            .setActivityEmptyListener(listener)
    }

    fun init(initCallback: InitCallback) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, initCallback)
            return
        }
        mInitCallback = initCallback
        // The string saved by a previous successful response is applied before the request, so
        // SdkConfig has a config even if the network call fails.
        val initConfigStr =
            PreferenceTools.getString(ComboApplication.getContext(), "mdkos_init_config")
        if (!TextUtils.isEmpty(initConfigStr)) {
            val initConfig = JSONHelper.fromJSON(initConfigStr, InitConfig::class.java)
            SdkConfig.getInstance().initConfig = initConfig
        }
        ComboNetClient.default().requestWithUrlId("loadConfig")
            .withRequestConfig {
                it.sortQueries(
                    ("game_key" to SdkConfig.getInstance().gameConfig.gameKey),
                    ("client" to SDKInfo.getClientType().toString()),
                    ("package_name" to SdkConfig.getInstance().packageName)
                )
                val lang = SdkConfig.getInstance().lang
                it.header("X-Rpc-Language", lang)
                val packageName = SdkConfig.getInstance().packageName
                it.header("x-rpc-package_name", packageName)
            }.enqueue(object : ComboInitResponseCallback<InitConfig>() {
                override fun onSuccess(data: InitConfig?) {
                    // With no data, the cached config, if any, stays in place and decides age-gate
                    // support; a null config gives false.
                    if (null == data) {
                        SDKInfo.setSupportAgeGate(SdkConfig.getInstance().initConfig?.supportAgeGate() == true)
                        initCallback.onSuccess()
                    } else {
                        LogUtils.d("init config:$data")
                        // Saved so the next launch can start from this config before its own
                        // request returns.
                        val jsonString = JSONHelper.toJSONString(data)
                        PreferenceTools.saveString(
                            ComboApplication.getContext(),
                            "mdkos_init_config",
                            jsonString
                        )
                        SdkConfig.getInstance().initConfig = data
                        ComboInternal.adReportInternal()
                            ?.refreshBlacklistConfig(
                                data.firebaseBlacklistDevicesSwitch,
                                data.firebaseBlacklistDevicesVersion
                            )
                        SDKInfo.setSupportAgeGate(SdkConfig.getInstance().initConfig?.supportAgeGate() == true)
                        initCallback.onSuccess()
                    }
                }

                // Failure is still reported to the caller as onSuccess; age-gate support then
                // comes from the cached config.
                override fun onFailure(errorCode: Int, t: Throwable) {
                    SDKInfo.setSupportAgeGate(SdkConfig.getInstance().initConfig?.supportAgeGate() == true)
                    initCallback.onSuccess()
                }
            })
        // Called right after enqueue, without waiting for the config response.
        DrmManager.init()
        ComboInternal.uaInternal()?.setDataReporter { isAccept, marketing, protocol ->
            val extMap = HashMap<String, Any>()

            // marketing is nullable: true adds "accept", false adds "deny", and null leaves the
            // key out.
            when (marketing) {
                true -> extMap["marketing"] = "accept"
                false -> extMap["marketing"] = "deny"
                else -> {
                    //not to add
                }
            }
            extMap["protocol"] = protocol
            val type = MDKOSTracker.LoginEvent.loginLoginType
            // An accepted agreement is tracked as stage 8 and a refused one as stage 9.
            val stage = if (isAccept) {
                8
            } else {
                9
            }
            MDKOSTracker.trackUserProtocol(type, stage, extMap)
            ComboLog.d("on UA data report: type: $type, stage: $stage, extMap: $extMap")
        }
        init = true
    }

    fun isInit(): Boolean {
        if (m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(
                1,
                this,
                *ArrayHelper.EMPTY
            ) as Boolean
        }
        return init
    }

    fun callOpenBindCallback() {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }
        // Null entries in notifyCallbacks are skipped by the safe call.
        LoginManager.getInstance().notifyCallbacks.forEach {
            it?.onOpenBind()
        }
    }
}
