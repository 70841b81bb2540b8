/*
 * Finishes a Google Play purchase by acknowledging or consuming its token, and reports the outcome
 * on one PublishSubject. A caller subscribes to ackConsumeResponse and then calls ackConsume,
 * which picks acknowledge or consume based on productType. The billing client later calls
 * onAcknowledgePurchaseResponse or onConsumeResponse on this same object, and that callback turns
 * the BillingResult into onNext or onError. Every method first checks m__m: when isRedirect
 * returns true for the method's index, the call goes to invocationDispatch and the method's own
 * body is skipped.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import rx.subjects.PublishSubject

class GoogleAcknowledge(
    private val productType: String?,
    private val purchaseToken: String?,
) : AcknowledgePurchaseResponseListener, ConsumeResponseListener {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * PublishSubject only delivers events sent after a subscriber attaches, so subscribe before
     * calling ackConsume. A consume success emits the token, an acknowledge success emits an empty
     * string, and any failure ends the stream with an OSException.
     */
    val ackConsumeResponse: PublishSubject<String> = PublishSubject.create<String>()
        get() {
            if (m__m?.isRedirect(0) == true) {
                @Suppress("UNCHECKED_CAST")
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as PublishSubject<String>
            }
            return field
        }

    /**
     * Implement this method to get notifications for the Consume operation.
     *
     *
     * The listener is triggered when the Billing client finishes consume and has
     * response data to show.
     *
     * @param billingResult contains the result information for the consume operation.
     * @param outToken      the corresponding token used for the consume operation.
     */
    override fun onConsumeResponse(billingResult: BillingResult, outToken: String) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, billingResult, outToken)
            return
        }
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.d("onConsumeResponse: $responseCode $debugMessage")
        // Only OK counts as success. Any other code becomes an OSException that carries the same
        // response code.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            ackConsumeResponse.onNext(outToken)
        } else {
            ackConsumeResponse.onError(OSException(responseCode, "Consuming order failed | $debugMessage"))
        }
    }

    /**
     * Called to notify that an acknowledgePurchase response was received.
     *
     * @param billingResult contains the result of the Acknowledge Purchase request.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, billingResult)
            return
        }
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.d("onAcknowledgePurchaseResponse type $productType: $responseCode $debugMessage")
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The acknowledge callback receives no token, so an empty string is emitted and the
            // value does not identify which purchase was acknowledged.
            ackConsumeResponse.onNext("") // 没有单独过设置token
        } else {
            ackConsumeResponse.onError(
                OSException(
                    responseCode,
                    "Acknowledging order failed | $debugMessage"
                )
            )
        }
    }

    /**
     * 确认或消耗
     * @param billingClient
     */
    fun ackConsume(billingClient: BillingClient) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, billingClient)
            return
        }
        // A null productType matches neither "0" nor "2", so it goes to consume. Any other value,
        // for example "1", also consumes.
        if (TextUtils.equals(productType, "0")
            || TextUtils.equals(productType, "2")
        ) {
            acknowledge(billingClient)
        } else {
            consume(billingClient)
        }
    }

    /**
     * 消耗
     * @param billingClient
     */
    private fun consume(billingClient: BillingClient) {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, billingClient)
            return
        }
        // With a null purchaseToken nothing is sent to the client, so the subject emits neither a
        // value nor an error.
        if ((purchaseToken != null)) {
            val builder = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
            // When the client is not ready, the error is emitted here and consumeAsync is never
            // called, so no callback follows.
            if (!billingClient.isReady) {
                LogUtils.i("consumeAsync type $productType: billingClient is not ready")
                ackConsumeResponse.onError(OSException("Consuming order failed | " +
                        OSTools.getString("google service unavailable")))
                return
            }
            // Passing this as the listener routes the result to onConsumeResponse.
            billingClient.consumeAsync(builder.build(), this)
        }
    }

    /**
     * 确认
     * @param billingClient
     */
    private fun acknowledge(billingClient: BillingClient) {
        if (m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(5, this, billingClient)
            return
        }
        if ((purchaseToken != null)) {
            val builder = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken).build()
            // When the client is not ready, the error is emitted here and acknowledgePurchase is
            // never called, so no callback follows.
            if (!billingClient.isReady) {
                LogUtils.i("acknowledgePurchase type $productType: billingClient is not ready")
                ackConsumeResponse.onError(OSException("Acknowledging order failed | " +
                        OSTools.getString("google service unavailable")))
                return
            }
            // Passing this as the listener routes the result to onAcknowledgePurchaseResponse.
            billingClient.acknowledgePurchase(builder, this)
        }
    }
}
