/*
 * Holds the templates for the SDK's web pages and builds the final URLs from them: registration,
 * password reset, Twitter login, real-name checks, account center, pay age limit, age gate, cookie
 * policy and device-grant help. The defaults point at fixed hosts, and setEnv replaces them with
 * URLs from the current ConfigCenter config. Call setEnv before the getters so they use the
 * configured values. The getters fill %s placeholders through StringUtils.safeFormat, or append
 * query parameters read from SDKInfo, ConfigCenter and SdkConfig each time they are called.
 */
package com.dalvivex.sdk.platform.constants

import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.FontNameUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.info.SDKInfo
import com.dalvivex.sdk.platform.config.SdkConfig

object MDKOverSeaDomain {
    // sdk中使用了Resp的注册、重置密码等链接
    @JvmField
    var webRegister = "https://passport.studio-alpha.example?type=sdk#/register?";
    @JvmField
    var webForgetPwd = "https://passport.studio-alpha.example?type=sdk#/forgetPassword?"
    @JvmField
    var webTwitterLogin = "https://passport.studio-alpha.example/sdkTwitterLogin.html?consumer_key=%s"

    @JvmField
    var vietnamRealName =
        "https://passport.studio-alpha.example?type=sdk&lang=%s#/authentication?uid=%s&token=%s&game_biz=%s"
    @JvmField
    var koreaRealName =
        "https://passport.studio-alpha.example/authentication/kr?lang=%s&uid=%s&token=%s"
    var webUserCenter =
        "https://passport.studio-alpha.example?uid=%s&token=%s&type=sdk&lang=%s&bindPlat=%s&biz=%s&platform=${SDKInfo.getClientType()}#/sdk/accountCenter"
    @JvmField
    var payLimit = "https://passport.studio-alpha.example/ageLimit.html?uid=%s&token=%s"
    @JvmField
    var grantHelp = "https://passport.studio-alpha.example/?type=sdk#/gameWebview/desc?descKey=device_verify_desc"
    @JvmField
    var passportWebV2 = "https://signin.studio-beta.example/login-platform/mobile.html?"

    /**
     * Each config URL gets the query template its getter formats. For userCenter and koreaRealName
     * the appended text has no leading separator, so the configured URLs must supply their own "?"
     * or "&". For realNameURL and jpPayAgeLimit a leading "&" is added.
     */
    fun setEnv() {
        val config = ConfigCenter.currentConfig()
        webRegister = config.url("mailRegisterForeign")
        webForgetPwd = config.url("forgetPasswordForeign")
        webUserCenter = config.url("userCenter") + "uid=%s&token=%s&type=sdk&lang=%s&bindPlat=%s&biz=%s&platform=${SDKInfo.getClientType()}#/sdk/accountCenter"
        webTwitterLogin = config.url("twitterLogin")
        vietnamRealName = config.url("realNameURL") + "&lang=%s&uid=%s&token=%s&game_biz=%s"
        koreaRealName = config.url("koreaRealName") + "lang=%s&uid=%s&token=%s"
        payLimit = config.url("jpPayAgeLimit") + "&uid=%s&token=%s"
        grantHelp = config.url("deviceVerifyDesc")
        passportWebV2 = config.url("accountPlatMobileEmailRegister")
    }

    /**
     * Takes the gameBiz text before the first underscore, so "abc_global" gives "abc" and a value
     * without "_" is kept whole. If reading the config throws, the result is "default".
     */
    private fun getTheme() = runCatching {
        ConfigCenter.currentConfig().gameBiz.split("_")[0]
    }.getOrDefault("default")

    /**
     * Guests get the older register page with only lang added. Others get the passportWebV2
     * email-register route with client, game, app, theme (for example "light-abc") and version
     * parameters, and third-party login and the password tab turned off.
     */
    fun getRegisterUrl(isFromGuest: Boolean) = if (isFromGuest) {
        "$webRegister" + "lang=${SDKInfo.getCallerInfo().language}"
    } else {
        "${passportWebV2}lang=${SDKInfo.getCallerInfo().language}&client_type=${SDKInfo.getClientType()}&game_biz=${ConfigCenter.currentConfig().gameBiz}&app_id=${ConfigCenter.currentConfig().passportAppId}&theme=light-${getTheme()}&sdk_version=${SDKInfo.getComboVersion()}&third_login=0&pwd_login_tab=0#/email-register"
    }

    /**
     * Same split as getRegisterUrl, but it ends at the forgot-password route and omits the
     * third_login and pwd_login_tab flags.
     */
    fun getForgetUrl(isFromGuest: Boolean) = if (isFromGuest) {
        "$webForgetPwd" + "lang=${SDKInfo.getCallerInfo().language}"
    } else {
        "${passportWebV2}lang=${SDKInfo.getCallerInfo().language}&client_type=${SDKInfo.getClientType()}&game_biz=${ConfigCenter.currentConfig().gameBiz}&app_id=${ConfigCenter.currentConfig().passportAppId}&theme=light-${getTheme()}&sdk_version=${SDKInfo.getComboVersion()}#/forgot-password"
    }

    /**
     * The payload goes into ticket_payload exactly as given, on the passportWebV2 age-verify
     * route.
     */
    fun getAgeGateUrl(payload: String) =
        "${passportWebV2}lang=${SDKInfo.getCallerInfo().language}&client_type=${SDKInfo.getClientType()}&game_biz=${ConfigCenter.currentConfig().gameBiz}&app_id=${ConfigCenter.currentConfig().passportAppId}&theme=light-${getTheme()}&sdk_version=${SDKInfo.getComboVersion()}&ticket_payload=$payload#/age-verify"

    fun getConsentPrivacyAgreementUrl(): String {
        val lang = FontNameUtils.getNewLangName(SDKInfo.getCallerInfo().language)
        // "it-it" and "tr-tr" fall back to the "en-us" cookie page. Any other language name is
        // used as the path segment as it is.
        val country = when (lang) {
            "it-it", "tr-tr" -> "en-us"
            else -> lang
        }
        return "https://site.studio-beta.example/$country/legal/cookies"
    }

    /**
     * The fingerprint is empty when there is no DeviceFPProxy instance or obtain returns null. All
     * parameters are appended with "&" after webTwitterLogin.
     */
    fun getTwitterUrl() = "$webTwitterLogin&game_biz=${ConfigCenter.currentConfig().gameBiz}&app_id=${ConfigCenter.currentConfig().passportAppId}" +
            "&device_fingerprint=${DeviceFPProxy.getInstance()?.obtain() ?: ""}&device_id=${SDKInfo.deviceId()}&device_model=${DeviceUtils.getDeviceModel()}&client_type=${SDKInfo.getClientType()}&lang=${SDKInfo.getCallerInfo().language}"

    fun getVietnamRealNameUrl(): String {
        // With no current account, uid and token become empty strings rather than null.
        val uid = SdkConfig.getInstance().currentAccountEntity?.uid ?: ""
        val token = SdkConfig.getInstance().currentAccountEntity?.token ?: ""
        val gameBiz = ConfigCenter.currentConfig().gameBiz
        return StringUtils.safeFormat(
            vietnamRealName,
            SdkConfig.getInstance().lang,
            uid, token, gameBiz
        )
    }

    fun getUserCenterUrl(uid: String?, token: String?, bindPlat: String?): String =
        StringUtils.safeFormat(
            webUserCenter,
            uid,
            token,
            SdkConfig.getInstance().lang,
            bindPlat,
            SdkConfig.getInstance().gameConfig.gameKey
        )


    /**
     * The guardian flag is appended after formatting, so it follows the lang, uid and token
     * parameters.
     */
    fun getKoreaRealNameUrl(uid: String?, token: String?, needGuardian: Boolean): String {
        val url =
            StringUtils.safeFormat(koreaRealName, SdkConfig.getInstance().lang, uid, token)
        return url + (if (needGuardian) "&needGuardian=true" else "")
    }

    fun getPayLimitUrl(uid: String?, token: String?, lang: String?): String =
        StringUtils.safeFormat(payLimit, uid, token, lang)

    /**
     * The whole "lang=...&type=sdk" text is passed as a single format argument.
     */
    fun getGrantHelpUrl(): String =
        StringUtils.safeFormat(grantHelp, "lang=${SDKInfo.getCallerInfo().language}&type=sdk")
}
