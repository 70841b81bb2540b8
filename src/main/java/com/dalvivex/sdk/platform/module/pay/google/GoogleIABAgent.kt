/*
 * Keeps one shared Google Play BillingClient for the pay module and lends it to separate request
 * objects that launch purchases, query purchases and product details, acknowledge purchases and
 * show in-app messages. Each request method except destroy goes through serviceCheck, which reuses
 * the stored client unless it is missing or CLOSED, builds a new one otherwise, and then has
 * GoogleStartConnect connect and run the request with that client. GoogleLaunchBillingFlow both
 * starts purchases and is registered as the client's purchases listener. Each method first asks
 * the RuntimeDirector in m__m whether its index is redirected, and if so passes the call to
 * invocationDispatch instead of running its own body.
 */
package com.dalvivex.sdk.platform.module.pay.google

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleAcknowledge
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleLaunchBillingFlow
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchase
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchaseHistory
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleShowInAppMessage
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleStartConnect
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat

class GoogleIABAgent private constructor() {
    companion object {
        /**
         * When non-null, every method here checks its own index, 0 to 10, with isRedirect before
         * running its body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * The constructor is private, so every caller shares this single object and therefore one
         * client and one connector.
         */
        val INSTANCE: GoogleIABAgent = GoogleIABAgentHolder.holder
    }

    private val googleServiceConnect: GoogleStartConnect
    /**
     * Null until the first init; destroy does not clear it, so a closed client stays here until
     * billingClientCheck sees CLOSED and replaces it.
     */
    private var billingClient: BillingClient? = null
    /**
     * The same object is set as the client's listener in init, so purchase updates reach the
     * instance that launched the flow.
     */
    val launchBillingFlow: GoogleLaunchBillingFlow = GoogleLaunchBillingFlow()
        get() {
            val runtimeDirector: RuntimeDirector? = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0,
                    this, ArrayHelper.EMPTY
                ) as GoogleLaunchBillingFlow
            } else field
        }

    /**
     * On its own path this always returns true; connect is called without a request, and
     * serviceCheck then calls connect again to run the pending one.
     */
    private fun init(): Boolean {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY) as Boolean
        }
        LogUtils.d("billingClient ON_CREATE")
        billingClient =
            BillingClient.newBuilder( /* context = */ ComboApplication.getContext())
                .setListener(launchBillingFlow)
                .enablePendingPurchases()
                .build()
        googleServiceConnect.connect(billingClient!!)
        return true
    }

    /**
     * Does nothing directly: the purchase flow starts only once serviceCheck has a connected
     * client.
     */
    fun launchGoogleIAB(activity: Activity, productDetailCompat: ProductDetailCompat) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, activity, productDetailCompat)
            return
        }
        serviceCheck { billingClient: BillingClient ->
            launchBillingFlow.launchGoogleIAB(
                activity,
                billingClient,
                productDetailCompat
            )
        }
    }

    /**
     * The query object receives the client only after connect invokes the callback, never the
     * unconnected client.
     */
    fun queryPurchasesOffline(googleQueryPurchase: GoogleQueryPurchase) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, googleQueryPurchase)
        } else serviceCheck(
            connectCallback = { billingClient: BillingClient ->
                googleQueryPurchase.queryPurchases(
                    billingClient
                )
            }
        )
    }

    fun queryPurchasesOnline(googleQueryPurchaseHistory: GoogleQueryPurchaseHistory) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, googleQueryPurchaseHistory)
        } else serviceCheck(
            connectCallback = { billingClient: BillingClient ->
                googleQueryPurchaseHistory.queryPurchasesOnline(
                    billingClient
                )
            }
        )
    }

    fun queryProductDetails(detail: GoogleQueryProductDetail) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, detail)
        } else serviceCheck(
            connectCallback = { billingClient: BillingClient ->
                detail.queryProductDetails(
                    billingClient
                )
            }
        )
    }

    fun ackConsume(googleAcknowledge: GoogleAcknowledge) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, googleAcknowledge)
        } else serviceCheck(
            connectCallback = { billingClient: BillingClient ->
                googleAcknowledge.ackConsume(
                    billingClient
                )
            }
        )
    }

    internal fun showInAppMessages(activity: Activity, inAppMessages: GoogleShowInAppMessage) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, activity, inAppMessages)
        } else serviceCheck(
            connectCallback = { billingClient: BillingClient ->
                inAppMessages.showInAppMessages(
                    activity, billingClient
                )
            }
        )
    }

    /**
     * Only a ready client has its connection ended; a client that is still connecting is left as
     * it is.
     */
    fun destroy() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, ArrayHelper.EMPTY)
            return
        }
        billingClient?.let {
            if (it.isReady) {
                it.endConnection()
            }
        }
    }

    /**
     * For example, on the first request billingClient is null, so billingClientCheck calls init,
     * which builds and connects the client, and then connect runs connectCallback with that same
     * client.
     */
    private fun serviceCheck(connectCallback: (BillingClient) -> Unit) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, connectCallback)
            return
        }
        if (billingClientCheck()) {
            billingClient?.let {
                googleServiceConnect.connect(it) { connectCallback(it) }
            }
        }
    }

    /**
     * After destroy ends a ready client, its state becomes CLOSED, so the next request rebuilds
     * the client instead of reusing the closed one.
     */
    private fun billingClientCheck(): Boolean {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return runtimeDirector.invocationDispatch(
                10, this, ArrayHelper.EMPTY
            ) as Boolean
        }
        // An existing client that is not closed can be reused; otherwise a new one is created
        return (billingClient != null && BillingClient.ConnectionState.CLOSED != billingClient?.connectionState) || init()
    }

    /**
     * The instance is created the first time this object is accessed, which happens when the
     * companion sets INSTANCE.
     */
    object GoogleIABAgentHolder {
        val holder = GoogleIABAgent()
    }

    /**
     * Runs during construction, so the connector exists before init or serviceCheck can use it.
     */
    init {
        googleServiceConnect = GoogleStartConnect()
    }
}
