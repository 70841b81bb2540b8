/*
 * Starts the Google Play purchase screen for one product and reports the resulting purchases
 * through an RxJava subject. The caller must call createSubject and subscribe to the returned
 * subject before calling launchGoogleIAB. onPurchasesUpdated only runs if this object was
 * registered as the listener when the BillingClient was built. launchGoogleIAB only builds the
 * flow parameters, optionally attaching account and role ids, and starts the flow. Purchases or
 * errors arrive later in onPurchasesUpdated. Each method is handed to m__m.invocationDispatch when
 * isRedirect is true for its index.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import rx.subjects.PublishSubject

class GoogleLaunchBillingFlow: PurchasesUpdatedListener {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * This stays null until createSubject runs, and every emission uses a null-safe call, so
     * results and the not-ready error are silently dropped before then. Each createSubject call
     * replaces the subject, so only subscribers of the latest one get later results.
     */
    private var purchases: PublishSubject<List<Purchase>>? = null
    val accountDao: AccountEntityDaoImpl = AccountEntityDaoImpl()
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as AccountEntityDaoImpl
            }
            return field
        }

    fun createSubject(): PublishSubject<List<Purchase>> {
        if (m__m?.isRedirect(1) == true){
            @Suppress("UNCHECKED_CAST")
            return m__m?.invocationDispatch(1, this, *ArrayHelper.EMPTY) as PublishSubject<List<Purchase>>
        }
        purchases = PublishSubject.create<List<Purchase>>()
        return purchases!!
    }

    fun launchGoogleIAB(activity: Activity, billingClient: BillingClient, productDetailCompat: ProductDetailCompat) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, activity, billingClient, productDetailCompat)
            return
        }
        val flowParamsBuilder: BillingFlowParams.Builder = productDetailCompat.setupFlowParamsBuilder()
        // 添加游戏usrid和conplay拼接参数
        if (ConfigCenter.prodConfig()
                .config.containsKey("enable_bind_google_pay_aid_uid")
        ) {
            val enable = ConfigCenter.prodConfig()
                .config["enable_bind_google_pay_aid_uid"]
            // Only a stored Boolean true turns this on. A String "true" or any other type leaves
            // both ids unset even though the key exists.
            if (enable is Boolean && enable) {
                val accountInfo: AccountEntity? = AccountUtils.getAccountInfo4Pay()
                // The account id is set only when a pay account exists and its uid is non-empty.
                // The profile id below is checked separately, so either id can be set without the
                // other.
                if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getUid())) {
                    flowParamsBuilder.setObfuscatedAccountId(accountInfo.getUid())
                }
                val roleID = SdkConfig.getInstance().gameConfig?.roleId
                if (SdkConfig.getInstance().gameConfig != null
                    && !TextUtils.isEmpty(roleID)
                ) {
                    flowParamsBuilder.setObfuscatedProfileId(roleID)
                }
            }
        }
        val billingFlowParams: BillingFlowParams = flowParamsBuilder.build()
        val billingClient: BillingClient = billingClient
        // When the client is not ready, the error goes to the subject only if one exists, and
        // launchBillingFlow is never called.
        if (!billingClient.isReady) {
            LogUtils.i("launchBillingFlow: billingClient is not ready")
            if (purchases != null) {
                purchases!!.onError(OSException("Launching billing failed | " + OSTools.getString("google service unavailable")))
            }
            return
        }
        // The returned result is only logged, not emitted. The subject is fed only by
        // onPurchasesUpdated and by the ready check above.
        val result = billingClient.launchBillingFlow(activity, billingFlowParams)
        val responseCode: Int = result.responseCode
        val debugMessage = result.debugMessage
        LogUtils.d("launchBillingFlow: BillingResponse $responseCode $debugMessage")
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, billingResult, list)
            return
        }
        val responseCode: Int = billingResult.responseCode
        val debugMessage: String = billingResult.debugMessage
        LogUtils.d("onPurchasesUpdated: $responseCode $debugMessage")
        when (responseCode) {
            // An OK code with a null or empty list is reported as an error rather than as an empty
            // success.
            BillingClient.BillingResponseCode.OK -> if (!list.isNullOrEmpty()) {
                LogUtils.d("processPurchases: " + list.size + " purchase(s)")
                purchases?.onNext((list))
            } else {
                LogUtils.d("onPurchasesUpdated: null purchase list")
                purchases?.onError(
                    OSException("Launching billing failed | null or empty purchase list")
                )
            }

            // Cancellation keeps its response code, so subscribers can tell it apart from other
            // failures by that code.
            BillingClient.BillingResponseCode.USER_CANCELED -> purchases?.onError(
                OSException(
                    responseCode,
                    "Launching billing failed | user canceled"
                )
            )

            else -> purchases?.onError(OSException(
                responseCode,
                "Launching billing failed | $debugMessage"))
        }
    }
}
