/*
 * Clears session state after a logout or an age-gate block, and returns the user to login after an
 * age-verification ban. Both clearing paths blank the H5 log ids, drop the SDKData user and game
 * data and reset log retention. Only the blocked path also passes the account to deleteAccount and
 * clears login status and tracer info. Each method is diverted to m__m.invocationDispatch when
 * that director redirects its index.
 */
package com.dalvivex.sdk.platform.module.agegate

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker

/**
 * 欧服版权审查(Age Gate)
 * 生命周期管理
 */
object AgeGateLifecycleManager {
    /**
     * When non-null, this diverts methods by index: 0 onLogout, 1 onAgeGateBlocked, 2
     * handleNeedAgeVerifyBanUI.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * 主动退出会清除记录的账号信息，但是不会禁止原账号登录
     */
    fun onLogout() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
        // Unlike onAgeGateBlocked, this path leaves the stored account, the last login name and
        // the login status untouched, so the same account can sign in again.
        H5LogProxy.setExtraData(
            mapOf<String, String>(
                "aid" to "",
                "uid" to "",
                "mid" to ""
            )
        )
        SDKData.getInstance().userData = null
        SDKData.getInstance().gameData.clear()
        LogRetentionHelper.resetLrsag()
        ComboInternal.adReportInternal()?.onLogout()
        ComboInternal.attributionInternal()?.onLogout()
    }

    /**
     * 在Age流程中被拦截，删除该账号并清除登录状态
     */
    fun onAgeGateBlocked(account: AccountEntity? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                *arrayOf(
                    account
                )
            )
            return
        }
        H5LogProxy.setExtraData(
            mapOf<String, String>(
                "aid" to "",
                "uid" to "",
                "mid" to ""
            )
        )
        SDKData.getInstance().userData = null
        SDKData.getInstance().gameData.clear()
        LogRetentionHelper.resetLrsag()
        // An explicit account wins. With null, SdkConfig's tempAccountEntity is used, which may
        // itself be null and is then passed on to deleteAccount and logged as null below.
        var temp = account ?: SdkConfig.getInstance().tempAccountEntity
        // The temp entry is cleared before deletion, so a later block without an account cannot
        // pick up the same entry again.
        SdkConfig.getInstance().tempAccountEntity = null
        PassportOSHelper.deleteAccount(temp)
        PassportOSHelper.clearLastLoginAccountName()
        PassportOSHelper.clearLoginStatus()
        SdkConfig.getInstance().clearCurrentAccountEntity(true)
        SdkConfig.getInstance().clearTracerAccountInfo()
        ComboLog.d("Combo onAgeGateBlocked deleted: ${temp?.loginAccount}")
    }

    fun handleNeedAgeVerifyBanUI(uiInterfaceId: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(
                2,
                this,
                *arrayOf(
                    uiInterfaceId
                )
            )
            return
        }
        // With no UI id the current SDK activity is finished; otherwise only the replaceable UI
        // registered under that id is closed.
        if (uiInterfaceId == null) {
            ComboApplication.finishCurrentSDKActivity()
        } else {
            ReplaceableUIManager.getInterfaceEvent(uiInterfaceId).closeUI()
        }
        UIEventCoordinator.instance.registerLoginUIFlow()
        // Third-party accounts are not counted, so a user with only third-party logins gets the
        // plain account login screen instead of the list.
        val count = PassportOSHelper.getAccountListCountExcludeThirdParty()
        if (count > 0) {
            // 已经登录过，清除掉登录状态后展示登录列表
            PassportOSHelper.clearLoginStatus()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
        } else {
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
            if (ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin") is BridgeProxyUIEvent) {
                // 桥接代理渲染的UI上报登录埋点
                MDKOSTracker.trackLogin(
                    1,
                    1
                )
            }
        }
    }
}
