/*
 * Runs the consent banner flow. checkAndShowConsentBanner stores a one-shot callback from the
 * caller, then uses local config, cached choices and a server fetch to decide whether to show a UI
 * controller. It answers through callback with a return code and a shouldShowEdit flag. Each
 * resolved choice goes through setConsentStatus into ConsentStatusCache, but it is pushed to
 * Firebase analytics and AppsFlyer only while a user is logged in, so onLogin replays the cached
 * status. Manage-preference screens opened directly are held by weak reference so that
 * onGameReconnection can close them.
 */
package com.landaren.combo.ad.consent

import com.torvinor.framework.utils.ComboLog
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.landaren.combo.ad.IClosable
import com.landaren.combo.ad.consent.manage.ConsentManagePreferencesPluginUIController
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyPluginUIController
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import java.lang.ref.WeakReference

/**
 * 管理Consent弹窗，并在用户选择后将结果设置给Firebase和AppsFlyer
 */
object ConsentManager {

    const val RETURN_CODE_SHOWN = 0        // 展示了banner
    const val RETURN_CODE_NOT_SHOWN = 1    // 没展示banner，不需要调用方处理什么
    const val RETURN_CODE_ERROR = 2        // 展示banner时出现错误，需要调用方处理

    /**
     * This gates realSetConsentStatusWithCache. Consent set before login stays only in
     * ConsentStatusCache until onLogin.
     */
    private var isUserAlreadyLogin: Boolean = false
    /**
     * Each checkAndShowConsentBanner call replaces this, so an earlier caller that has not been
     * answered yet is never answered.
     */
    private var callback: IInvokeCallback? = null        //单回调，回调一次后置空
    private var closeUINormal: Boolean = false      // 用于处理UI关闭，逻辑在`callback()`
    fun getCloseUINormal() = closeUINormal
    fun setCloseUINormal(value: Boolean) {
        this.closeUINormal = value
    }

    /**
     * Weak references let closed controllers be collected. Only manage screens opened directly are
     * added here.
     */
    private val closableList = mutableListOf<WeakReference<IClosable>>()    //用于支持在游戏回城后进行关闭的可关闭组件

    const val LEVEL_PRIVACY = "privacy"
    const val LEVEL_MANAGE_PREFERENCES = "manage_preferences"

    /**
     * At most one result is delivered per stored callback. An error that arrives while
     * closeUINormal is set is swallowed: after setCloseUINormal(true), callback(RETURN_CODE_ERROR,
     * ...) resets the flag, the caller hears nothing, and the callback stays stored. Any other
     * code resets the flag, is forwarded, and clears the callback.
     */
    fun callback(returnCode: Int, returnMessage: String, data: Any? = null) {
        // 当UI关闭的过程中，假如出现错误，则不回调Error
        return if (returnCode == RETURN_CODE_ERROR && getCloseUINormal()) {
            setCloseUINormal(false)
        } else {
            setCloseUINormal(false)
            callback?.callback(returnCode, returnMessage, data)
            callback = null
        }
    }

    /**
     * 假如consent box及其依赖服务未初始化，则跳过该操作直接回调支持方
     *
     * 提供给支持方的接口，用于展示区域以及未成年用户使用Firebase时需要调用的UI组件，目前主要是AppsFlyer和Firebase使用到
     *
     * `@param level` 界面等级  `@param callback` 结果回调
     *
     * - LEVEL_PRIVACY 展示隐私信息弹窗，该弹窗包含可跳转到管理偏好的按钮
     *     shouldShowEdit 用于区分SDK中的回调是否需要走编辑回调逻辑
     * - LEVEL_MANAGE_PREFERENCES 展示管理偏好页面
     */
    fun checkAndShowConsentBanner(
        level: String,
        callback: IInvokeCallback,
    ) {

        ConsentDataReporter.logI("invoke checkAndShowConsentBanner")
        this.callback = callback
        setCloseUINormal(false)      //用于处理UI关闭，支持方在UI关闭或调试阶段进行无操作点击的情况

        // Any value other than the two level constants falls to the last branch and gets
        // RETURN_CODE_NOT_SHOWN.
        if (level == LEVEL_PRIVACY) {
            val isConsentEnable = isBoxEnabled()
            ConsentDataReporter.logI("isConsentEnable $isConsentEnable")
            if (!isConsentEnable) {
                // With the banner disabled by config, saved cookie choices are replayed if the
                // user chose before; otherwise both are granted by default. needSave is false, so
                // stored choices stay untouched.
                val userAlreadySet = ConsentModel.getUserAlreadySet()
                if (userAlreadySet) {
                    //用户做过选择，复用之前的缓存
                    setConsentStatus(true, ConsentModel.getAdCookiesStatus(), ConsentModel.getAnalyticsCookiesStatus(), false)
                } else {
                    //没有做过选择，给firebase默认回传为true
                    setConsentStatus(false, true, true, false)
                }
                // 没做过选择时返回shouldShowEdit是false，防止支持方直接打开管理偏好界面(因为数据都是默认)
                callback(RETURN_CODE_NOT_SHOWN, "", hashMapOf("shouldShowEdit" to
                        userAlreadySet)) //没有弹窗，不需要调用方处理什么
            } else {
                showPrivacyDialog()
            }
        } else if (level == LEVEL_MANAGE_PREFERENCES) {
            // Passing false adds this screen to closableList. This method sends no result for this
            // level.
            showManagePreferencesDialog(false)
        } else {
            ConsentDataReporter.h5logReport(
                "unknown level",
                hashMapOf("level" to level)
            )
            callback(RETURN_CODE_NOT_SHOWN, "", hashMapOf("shouldShowEdit" to false)) //不知道界面等级，不需要调用方处理什么
        }

    }



    /**
     * 判断Consent对话框是否开启，默认返回开启
     */
    private fun isBoxEnabled(): Boolean {
        // A missing key counts as enabled. Any present value whose string form is not exactly
        // "true" disables the banner, so Boolean true and the string "true" enable it, while
        // "TRUE" or 1 disable it.
        val isConsentEnable = ConfigCenter.prodConfig().config["consent_banner_enable"] ?: return true
        return isConsentEnable.toString() == "true"
    }

    /**
     * 弹窗时需要优先从缓存读取用户是否使用过，假如使用过，支持方回调true；
     * 假如没有使用过，优先请求远程服务器，校验是否支持使用了banner；假如关闭，那么将firebase的广告和分析回传设置为true；
     * 假如开启使用了banner，那么则展示弹窗
     */
    private fun showPrivacyDialog() {
        // Once a choice is stored, the banner is skipped with no server fetch, and the caller is
        // told that editing is possible.
        if (ConsentModel.getUserAlreadySet()) {
            // 已经设置过Consent
            setConsentStatus(true, ConsentModel.getAdCookiesStatus(), ConsentModel.getAnalyticsCookiesStatus(), false)
            callback(RETURN_CODE_NOT_SHOWN, "", hashMapOf("shouldShowEdit" to true))   //之前显示过弹窗，本次不展示
        } else {
            // The result is sent from inside the fetch completion, so the caller may be answered
            // asynchronously. When the banner is shown, no result is sent from here.
            ConsentModel.fetchFromServer {
                if (!ConsentModel.getServerConfig().enableConsentBanner) {
                    //服务器配置不开启Consent弹窗
                    setConsentStatus(false, true, true, false)    //给firebase广告和分析回传时设置为true
                    // 没有展示弹窗，返回shouldShowEdit是false
                    callback(
                        RETURN_CODE_NOT_SHOWN, "", hashMapOf("shouldShowEdit" to false)
                    ) //没有弹窗，不需要调用方处理什么
                } else {
                    //展示consent弹窗
                    ConsentPrivacyPluginUIController().show()
                }
            }
        }
    }

    /**
     * 从隐私弹窗进入或支持方主动调用该api，显示管理偏好属性界面
     */
    fun showManagePreferencesDialog(
        fromPrivacy: Boolean
    ) {
        // show() returns the object that gets registered for closing on reconnection.
        val presenter = ConsentManagePreferencesPluginUIController().show()
        //假如是从隐私主窗口进入，则不需要添加到关闭集合
        if (!fromPrivacy) {
            closableList.add(WeakReference(presenter))
        }
    }

    fun setConsentStatus(
        isGDPRUser: Boolean,
        adGranted: Boolean,
        analyticalGranted: Boolean,
        needSave: Boolean = true
    ) {
        ConsentDataReporter.logI("setConsentStatus isGDPRUser: $isGDPRUser, adGranted: " +
                "$adGranted, analyticalGranted: $analyticalGranted skip_consent: ${ConsentStatusCache.skipConsent()}")
        // The cache is updated before the push, so both realSetConsentStatusWithCache and a later
        // onLogin read the new values.
        ConsentStatusCache.setConsentStatusCache(isGDPRUser, adGranted, analyticalGranted)
        realSetConsentStatusWithCache()

        // Callers that replay cached or default values pass false, so defaults are never saved as
        // a user choice.
        if (needSave) {
            ConsentModel.saveAdCookiesStatus(adGranted)
            ConsentModel.saveAnalyticsCookiesStatus(analyticalGranted)
        }
    }

    private fun realSetConsentStatusWithCache() {
        if(!isUserAlreadyLogin){
            ComboLog.d("ConsentManager setConsentStatusWithCache user not login, skip")
            return
        }
        ComboLog.d("ConsentManager setConsentStatusWithCache: $ConsentStatusCache")

        // Firebase receives the cache's statusMap, while AppsFlyer is started with only the
        // isGDPRUser and adGranted flags. Without an attribution component, only Firebase is
        // updated.
        Firebase.analytics.setConsent(ConsentStatusCache.statusMap)
        ComboInternal.attributionInternal()?.startAppsFlyer(ConsentStatusCache.isGDPRUser, ConsentStatusCache.adGranted)
    }
    fun onLogin() {
        isUserAlreadyLogin = true
        // Replays the status that was cached while logged out.
        realSetConsentStatusWithCache()
    }

    fun onLogout(){
        // Only the gate is cleared. The cache keeps the last status for the next onLogin.
        isUserAlreadyLogin = false
    }

    fun onGameReconnection(){
        //关闭正在使用的界面
        ConsentDataReporter.logI("onGameReconnection close consent banner")
        // Entries whose screens were already collected return null and are skipped. The list is
        // emptied afterward, so each screen is closed at most once.
        closableList.forEach {
            it.get()?.close()
        }
        closableList.clear()
    }
}
