/*
 * Keeps a BillingClient connected and runs waiting callbacks once a setup attempt ends. connect
 * starts a connection only when the client is neither CONNECTED nor CONNECTING, and the callback
 * variant queues its callback under the object lock. onBillingSetupFinished and
 * onBillingServiceDisconnected drain that queue through syncCallback; on failure or disconnect,
 * reconnect schedules another connect on a background thread with a growing delay. connect must
 * run first, because the listener methods and syncCallback read the lateinit billingClient. Each
 * member can be diverted to invocationDispatch through m__m when isRedirect is true for its index.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.os.SystemClock

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class GoogleStartConnect : BillingClientStateListener {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private lateinit var billingClient: BillingClient
    private var callbacks: MutableList<((BillingClient) -> Unit)?> = mutableListOf()
    /**
     * One worker with an unbounded queue runs reconnect attempts strictly one after another, so a
     * second retry waits until the first has slept and called connect.
     */
    private var pool: ExecutorService = ThreadPoolExecutor(
        1, 1, 0L, TimeUnit.MILLISECONDS,
        LinkedBlockingQueue<Runnable>(),
        ThreadPoolExecutor.DiscardPolicy()
    )
    private val originalInterval = 5000L
    /**
     * This is the delay before the next retry. It grows by originalInterval after each attempt and
     * drops back to originalInterval after a successful setup.
     */
    private var interval = originalInterval

    fun connect(billingClient: BillingClient) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(0)) {
            redirector.invocationDispatch(0, this, billingClient)
            return
        }

        this.billingClient = billingClient
        if (billingClient.connectionState != BillingClient.ConnectionState.CONNECTED && billingClient.connectionState != BillingClient.ConnectionState.CONNECTING) {
            LogUtils.d("BillingClient Start connection...")
            billingClient.startConnection(this)
        }
    }

    fun connect(billingClient: BillingClient, callback: ((BillingClient) -> Unit)?) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(1)) {
            redirector.invocationDispatch(1, this, billingClient, callback)
            return
        }

        this.billingClient = billingClient
        synchronized(this) {
            // When the client is already CONNECTED or CONNECTING, the callback is not queued and
            // instead runs at once on the caller's thread.
            if (billingClient.connectionState != BillingClient.ConnectionState.CONNECTED && billingClient.connectionState != BillingClient.ConnectionState.CONNECTING) {
                callback?.also { callbacks.add(it) }
                LogUtils.d("BillingClient wait connection...")
                billingClient.startConnection(this)
            } else {
                callback?.invoke(billingClient)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(2)) {
            redirector.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }

        LogUtils.d("onBillingServiceDisconnected ")
        // Waiting callbacks are released right away with the disconnected client instead of being
        // held for the retry.
        reconnect()
        syncCallback()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(3)) {
            redirector.invocationDispatch(3, this, billingResult)
            return
        }

        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.d("onBillingSetupFinished  $responseCode $debugMessage")

        // Queued callbacks run whether setup succeeded or not, so each callback has to check the
        // client's state itself.
        syncCallback()

        if (responseCode != BillingClient.BillingResponseCode.OK) {
            reconnect()
        } else {
            interval = originalInterval
        }
    }

    private fun syncCallback() {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(4)) {
            redirector.invocationDispatch(4, this, *ArrayHelper.EMPTY)
            return
        }

        synchronized(this) {
            callbacks.iterator().apply {
                while (hasNext()) {
                    // Each entry is removed right after it runs, so a queued callback fires at
                    // most once and the list is empty when the loop ends.
                    next()?.invoke(billingClient)
                    remove()
                }
            }
        }
    }

    private fun reconnect() {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(5)) {
            redirector.invocationDispatch(5, this, *ArrayHelper.EMPTY)
            return
        }

        pool.submit(Runnable {
            val redirector = Companion.m__m
            if (redirector != null && redirector.isRedirect(6)) {
                redirector.invocationDispatch(6, null /* static */, this@GoogleStartConnect)
                return@Runnable
            }

            // With the 5000 ms base, the first retry sleeps 5000 ms, the next 10000 ms and then
            // 15000 ms, since interval is raised only after connect returns.
            SystemClock.sleep(interval)
            connect(billingClient)
            interval += originalInterval
        })
    }
}
