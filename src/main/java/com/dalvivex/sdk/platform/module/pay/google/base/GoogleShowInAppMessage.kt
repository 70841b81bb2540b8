/*
 * Asks Google Play Billing to show in-app messages of one category over an activity and reports
 * the outcome through messageResponse. showInAppMessages builds the request and registers this
 * object as the listener. A non-OK immediate result ends the subject with an OSException, while
 * the later onInAppMessageResponse callback emits the response code as the next item. Each member
 * first checks m__m; when it is set and isRedirect returns true for that member's index, the call
 * goes to invocationDispatch and the member's own body is skipped.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.InAppMessageResult
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException

import rx.subjects.PublishSubject

internal class GoogleShowInAppMessage(private val inAppMessageCategoryId: Int) : InAppMessageResponseListener {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * A PublishSubject replays nothing, so callers must subscribe before calling
     * showInAppMessages, and after onError has been sent any later onNext is dropped.
     */
    val messageResponse: PublishSubject<Int> = PublishSubject.create<Int>()
        get() {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(0)) {
                @Suppress("UNCHECKED_CAST")
                return redirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as PublishSubject<Int>
            }
            return field
        }

    fun showInAppMessages(activity: Activity, billingClient: BillingClient) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(1)) {
            redirector.invocationDispatch(1, this, activity, billingClient)
            return
        }


        val inAppMessageParams = InAppMessageParams.newBuilder()
            .addInAppMessageCategoryToShow(inAppMessageCategoryId)
            .build()

        val result = billingClient.showInAppMessages(activity, inAppMessageParams, this)
        val responseCode = result.responseCode
        val debugMessage =  result.debugMessage
        LogUtils.d( "onInAppMessageResponse responseCode: $responseCode, debugMessage: $debugMessage")
        // Only the immediate launch result is checked here; a successful launch still waits for
        // onInAppMessageResponse before anything is emitted.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            val exception = OSException(responseCode, "showInAppMessages failed | $debugMessage")
            messageResponse.onError(exception)
        }
    }


    override fun onInAppMessageResponse(result: InAppMessageResult) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(2)) {
            redirector.invocationDispatch(2, this, result)
            return
        }


        val responseCode = result.responseCode

        LogUtils.d("onInAppMessageResponse responseCode: $responseCode, purchaseToken: ${result.purchaseToken}")

        messageResponse.onNext(responseCode)
    }

}
