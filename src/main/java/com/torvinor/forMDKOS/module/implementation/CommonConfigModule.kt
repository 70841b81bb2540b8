/*
 * Configures and starts the SDK proxy. The environment and language setters forward to it, and the
 * language is also added as a common login-tracking parameter. Init builds a GameConfig from the
 * channel parameters, the device id and SdkConfig's current language, then starts the proxy. One
 * flag makes sure the caller gets at most one result per init, whether it comes from the proxy
 * callbacks or from a caught exception.
 */
package com.torvinor.forMDKOS.module.implementation

import com.torvinor.forMDKOS.module.abstraction.IConfigModule
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.info.SDKInfo
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper

class CommonConfigModule : IConfigModule {

    override fun setEnv(env: String?) {
        MiHoYoSDKProxy.getInstance().setEnv(env)
    }

    /**
     * Does nothing, so the given type is ignored.
     */
    override fun setGameResType(type: String?) {

    }

    override fun setLanguage(language: String?) {
        MiHoYoSDKProxy.getInstance().setLang(language)
        LoginTrackerHelper.addLanguageCommonParam(language)
    }

    /**
     * Any exception thrown while building the config or starting init is logged and reported
     * through onFailed if no result has been delivered yet.
     */
    override fun init(callback: InitCallback?) {
        // Set when the first result of this call is delivered, so only one result reaches the
        // caller per init.
        var initCallbackFlag = false
        try {
            // If fetching the channel parameters throws, proxy init is never started and the catch
            // block reports the failure.
            val envConfig = SDKData.instance.getChannelParams()

            val gameConfig = GameConfig()
            gameConfig.gameKey = envConfig.gameBiz
            gameConfig.appKey = envConfig.cpAppKey
            gameConfig.deviceId = SDKInfo.deviceId()
            // The language comes from SdkConfig's current value, not from an argument to init.
            gameConfig.lang = SdkConfig.getInstance().lang

            MiHoYoSDKProxy.getInstance().init(gameConfig, object : InitCallback {
                override fun onSuccess() {
                    // The proxy may call back more than once, but only the first onSuccess or
                    // onFailed goes on to the caller.
                    if (!initCallbackFlag) {
                        initCallbackFlag = true
                        //初始化成功后由客户端主动上报
                        MiHoYoSDKProxy.getInstance().initFinish()
                        // initFinish runs before the caller learns of success.
                        callback?.onSuccess()
                    }

                }

                override fun onFailed(s: String) {
                    if (!initCallbackFlag) {
                        initCallbackFlag = true
                        callback?.onFailed(s)
                    }
                }

            })
        } catch (e: Throwable) {
            ComboLog.e("init exception", e)
            // If a callback already fired, for example the proxy called onSuccess and then threw,
            // the exception is only logged and no second result is sent.
            if (!initCallbackFlag) {
                initCallbackFlag = true
                callback?.onFailed(e.message ?: e.toString())
            }
        }
    }
}
