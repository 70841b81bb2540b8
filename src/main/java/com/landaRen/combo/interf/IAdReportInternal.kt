/*
 * Declares ad-report operations that the combo framework calls internally, covering account login
 * changes, configuration refresh and consent checks.
 */
package com.landaren.combo.interf

import com.landaren.combo.base.IInvokeCallback
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

interface IAdReportInternal : IComboModuleInterfaceRoot {

    // mdk login
    fun onLogin()

    // mdk logout
    fun onLogout()

    /**
     * Declared so that Java callers must handle interruption, execution failure and timeout.
     */
    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun getFirebaseAppInstanceId(timeout: Long): String

    // 更新黑名单配置
    fun refreshBlacklistConfig(enableBlacklist: Boolean, blacklistVersion: Int)

    // 检查并显示用户同意Banner
    // 需要[level]
    fun checkAndShowConsentBanner(level: String, callback: IInvokeCallback)
}
