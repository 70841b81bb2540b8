package com.torvinor.module.passport.platform.os

import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI
import com.torvinor.module.passport.platform.os.abtest.ABTestHandler
import com.torvinor.module.passport.platform.os.combo.config.ComboConfigHandler
import com.torvinor.module.passport.platform.os.entities.ComboConfigEntity
import com.torvinor.module.passport.platform.os.utils.PassportOSReporter
import com.torvinor.openapi.ComboApplication
import com.torvovex.ui.custom.PassportOSWebHelper
import com.landaren.sdk.platformmdkos.R

/**
 * Starts the passport SDK from the combo config: the passport settings (combo_porte_os_config_json),
 * the passport host ("sdkPassportDomainOS"), app id and env of the current environment.
 */
object PassportPlatformOSHandler {
    private var config: ComboConfigEntity? = null
    private var enableInternal = false

    /** The "default_passport" switch of the config. */
    var defaultPassport = false
        private set

    fun initPassportPlatformOS() {
        // Without a context or a passport config, init stops here and the module stays off.
        val context = ComboApplication.getContext() ?: return
        val config = ComboConfigHandler.analyzeComboTorvoVexConfig() ?: return
        val env = ConfigCenter.currentConfig()
        // Kept for getHoyolabAuthorizeKey, which gives "" until init gets this far.
        this.config = config
        defaultPassport = config.defaultPassport
        TorvoVexNonUI.init(
            context,
            TorvoVexNonUI.Config(
                appId = env.passportAppId,
                appName = env.gameBiz,
                appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty(),
                apiUrl = env.url("sdkPassportDomainOS").trimEnd('/') + "/",
                rsaPublicKey = context.getString(R.string.passport_rsa_public_key),
                env = env.passportEnv.toString(),
                gameBiz = env.gameBiz,
                product = config.product,
                webviewTheme = config.webviewTheme,
                twitterKey = config.twitterKey,
                twitterClientId = config.twitterClientId,
                diagnosticReporter = PassportOSReporter,
            ),
            ComboApplication.getCurrentActivity(),
        )
        // Set only once TorvoVexNonUI.init has returned; if it throws, the module stays off.
        enableInternal = true
        // The A/B scenes (user center v2, Google credential) are fetched while init waits for them.
        ABTestHandler.fetchABTestFromServer(config.abTestConfig, SDKInfo.deviceId())
    }

    /** After the game's init the game activity is known; the SDK's captcha and web steps open on it. */
    fun onInitSuccessForPassportPlatformOS() {
        // No effect before a finished init or while no activity is current.
        if (enableInternal) ComboApplication.getCurrentActivity()?.let { TorvoVexNonUI.setCurrentActivity(it) }
    }

    fun isEnableInternal(): Boolean = enableInternal

    /**
     * True only when init finished and the config's default_passport is set.
     */
    fun isEnable(): Boolean = enableInternal && defaultPassport

    /**
     * Read from the current environment on each call, not from the stored config.
     */
    fun passportAppId(): String = ConfigCenter.currentConfig().passportAppId

    fun getHoyolabAuthorizeKey(): String = config?.hoyolabAuthorizeKey.orEmpty()

    /** The passport web pages (com.torvovex.ui.custom). */
    fun getWebHelper(): IPassportOSWebHelper? = PassportOSWebHelper()
}
