/*
 * Reports the Firebase app instance id once the attribution module finishes initialising.
 * listenAttributionInit registers a callback that runs reportFirebaseInstanceId. That method
 * checks the init config flag, then fetches the id on an IO thread under a timeout, delivers the
 * result on the main thread, and routes it to the success or fail handler. Success stores the id
 * as an attribution provider value, and both handlers send the same tracker event with a different
 * result. Every method and lambda first asks m__m whether its index is redirected and, if so,
 * hands the call to invocationDispatch and skips its own body.
 */
package com.dalvivex.sdk.platform.module.firebase

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.framework.ComboInternal
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

object FirebaseHelper {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Used twice: passed as given to getFirebaseAppInstanceId and as the Rx timeout in seconds, so
     * the fetch errors out after five seconds if the blocking call has not returned.
     */
    const val TIMEOUT = 5L

    fun listenAttributionInit() {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
        // If attributionInternal() is null, no callback is registered and this path never reports
        // the id.
        ComboInternal.attributionInternal()?.setOnAttributionInit {
            //侦听 Attribution 初始化完成回调，上报 firebase 的 instance id
            reportFirebaseInstanceId()
        }
    }

    fun reportFirebaseInstanceId() {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, *ArrayHelper.EMPTY)
            return
        }
        val needUploadInstanceId = SdkConfig.getInstance().initConfig.fetchFirebaseInstanceId
        ComboLog.i("firebase needUploadInstanceId: $needUploadInstanceId")
        // When the flag is false, nothing is fetched and no tracker event is sent.
        if (needUploadInstanceId) {
            // A null or empty id is turned into a failure, so the success handler only ever
            // receives a non-empty string.
            val onInstanceIdFetched: (String?) -> Unit = {
                if (it.isNullOrEmpty()) {
                    onFirebaseInstanceIdFetchFail(IllegalStateException("firebaseInstanceId is empty"))
                } else {
                    onFirebaseInstanceIdFetchSuccess(it)
                }
            }
            Observable.fromCallable(Callable<String?> {
                if (m__m?.isRedirect(4) == true) {
                    return@Callable m__m?.invocationDispatch(
                        4,
                        null,
                        *ArrayHelper.EMPTY
                    ) as String?
                }
                //阻塞获取
                ComboLog.i("getFirebaseInstanceId invoke")
                // Runs on an IO thread because of subscribeOn, so blocking here does not stall the
                // main thread; a null adReportInternal() yields null, which ends up in the fail
                // handler.
                return@Callable ComboInternal.adReportInternal()?.getFirebaseAppInstanceId(TIMEOUT)
            }).timeout(TIMEOUT, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(Action1<String?> {
                    // Runs on the main thread because of observeOn.
                    if (m__m?.isRedirect(5) == true) {
                        m__m?.invocationDispatch(5, null, onInstanceIdFetched, it)
                        return@Action1
                    }
                    onInstanceIdFetched(it)
                }, Action1<Throwable> {
                    // Receives both the timeout error and any exception thrown by the callable.
                    if (m__m?.isRedirect(6) == true) {
                        m__m?.invocationDispatch(6, null, it)
                        return@Action1
                    }
                    onFirebaseInstanceIdFetchFail(it)
                })
        }
    }

    fun onFirebaseInstanceIdFetchSuccess(firebaseInstanceId: String) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, firebaseInstanceId)
            return
        }
        ComboLog.i("firebaseInstanceId: $firebaseInstanceId")
        ComboInternal.attributionInternal()
            ?.updateProviderValue("combo-firebase-instance-id", firebaseInstanceId)
        // The same event code 3 is used for both outcomes; only the "result" value tells them
        // apart.
        MDKOSTracker.trackFirebase(
            3,
            hashMapOf("result" to "success")
        )
    }

    fun onFirebaseInstanceIdFetchFail(throwable: Throwable) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, throwable)
            return
        }
        ComboLog.e("fetchFirebaseInstanceId error: $throwable")
        MDKOSTracker.trackFirebase(
            3,
            hashMapOf("result" to "fail")
        )
    }
}
