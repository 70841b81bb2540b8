/*
 * Connects the ad report interface to Firebase Analytics and to ConsentManager. init turns
 * analytics collection on or off from AnalyticsBlacklistHelper's answer. Login, logout,
 * reconnection and the consent banner are passed to ConsentManager unchanged. The Firebase app
 * instance id is fetched synchronously, so getFirebaseAppInstanceId blocks its caller for up to
 * the given number of seconds.
 */
package com.landaren.combo.ad

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics
import com.landaren.combo.ad.consent.ConsentManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAdReportInternal
import com.landaren.combo.interf.IGameLifecycle
import com.torvinor.openapi.ComboApplication
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/** The ad report module ComboInternal.adReportInternal() hands out: Firebase analytics, its device blacklist and the consent banner. */
class AdReportInternalImpl : IAdReportInternal, IGameLifecycle {
    override fun init(context: Application) {
        // Collection follows the blacklist check, called with true; refreshBlacklistConfig below
        // only re-initialises the helper and does not call this again.
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(AnalyticsBlacklistHelper.isReportEnable(true))
    }

    override fun onLogin() = ConsentManager.onLogin()

    override fun onLogout() = ConsentManager.onLogout()

    override fun getFirebaseAppInstanceId(timeout: Long): String {
        val task = FirebaseAnalytics.getInstance(ComboApplication.getContext()).appInstanceId
        // Waits at most timeout seconds; Tasks.await throws TimeoutException when the time runs
        // out and cannot be called on the main thread.
        Tasks.await(task, timeout, TimeUnit.SECONDS)
        if (!task.isSuccessful) throw ExecutionException(task.exception)
        // A successful task with a null id gives an empty string.
        return task.result ?: ""
    }

    override fun refreshBlacklistConfig(enableBlacklist: Boolean, blacklistVersion: Int) =
        AnalyticsBlacklistHelper.init(enableBlacklist, blacklistVersion)

    override fun checkAndShowConsentBanner(level: String, callback: IInvokeCallback) =
        ConsentManager.checkAndShowConsentBanner(level, callback)

    override fun onGameReconnection() = ConsentManager.onGameReconnection()
}
