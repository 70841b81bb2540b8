/*
 * Sends a Google purchase receipt to an external verifier and turns its callback into an
 * Observable<Boolean>. execute stores the order and silent flag in fields and builds the signed
 * parameter map. On subscription it keeps the subscriber and calls the verifier with this object
 * as the callback; onSuccess and onError then read those same fields to emit the result. Because
 * the fields hold one order at a time, each execute call replaces the state used by any callback
 * still pending. Unless silent, a loading view is shown before verification and dismissed in
 * either callback.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl

import android.text.TextUtils
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IVerifyReceiptComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractLoadingAndErrorTips
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractRiskFlow
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class OrderVerify(
    private val externalVerifyReceipt: IVerifyReceiptComponent,
    private val dataReportClient: BusinessDataReportClient,
    private val sceneContext: Scene,
    private val riskFlow: AbstractRiskFlow,
) : AbstractLoadingAndErrorTips(), IVerifyReceiptComponent.ICallback {

    private lateinit var googleOrder: GoogleOrder
    private var isSilent = false
    private lateinit var subscriber: Subscriber<in Boolean>

    lateinit var verifyParams: Map<String, Any?>

    private val googleDao: GoogleOrderDao = GoogleOrderDaoImpl()
    /**
     * Computed once from the constructor's scene: Scene.Pay gives "PayVerify", any other scene
     * gives "PayRetryVerify".
     */
    private val reportScene = if (sceneContext == Scene.Pay) "PayVerify" else "PayRetryVerify"

    override fun onSuccess(entity: PayVerifyEntity) {
        onVerifySuccess(verifyParams.toString(), entity, googleOrder, reportScene)
        if (!isSilent) {
            dismissLoading()
        }
    }

    override fun onError(t: Throwable) {
        // A specific risk is not treated as a plain failure: it goes to onVerifyRisky, which
        // records it on riskFlow and still emits true.
        if (t is APIException && t.isSpecificRisk) {
            onVerifyRisky(t, googleOrder, verifyParams.toString(), reportScene)
        } else {
            onVerifyFailure(t, googleOrder, verifyParams.toString(), reportScene)
        }
        if (!isSilent) {
            dismissLoading()
            if (t is APIException) {
                // Token-invalid and specific-risk errors enable interruption; the error tips are
                // shown only when no plugin UI is registered.
                if (t.isTokenInvalidWhenPay || t.isSpecificRisk) {
                    interruptEnabled = true
                }
            }
            if (!ReplaceableUIManager.hasRegisterPluginUi) {
                showErrorTips(t)
            }
        }
    }

    fun execute(order: GoogleOrder, silent: Boolean): Observable<Boolean> {
        LogUtils.d("verify start")
        googleOrder = order
        isSilent = silent
        dataReportClient.reportStarting(reportScene, "verify start")
        // An order without enough data emits false instead of an error and never calls the
        // verifier, so verifyParams stays unset on this path.
        return if (GoogleOrderUtils.isEnoughToVerify(order)) {
            verifyParams = getVerifyParams(order)
            // Subscription runs on the main thread, where the loading view is shown and the
            // verifier is called; nothing happens until someone subscribes.
            Observable.create<Boolean> { subscriber ->
                this.subscriber = subscriber
                if (!isSilent) {
                    showLoading()
                }
                externalVerifyReceipt.onVerifyReceipt(verifyParams, this)
            }.subscribeOn(AndroidSchedulers.mainThread())
        } else {
            dataReportClient.reportFailure(reportScene, null, "Verifying failed | parameter not enough")
            Observable.just(false)
        }
    }

    private fun getVerifyParams(order: GoogleOrder): HashMap<String, Any?> {
        val verifyParams = hashMapOf<String, Any?>()
        // A null Google order number gives an empty array; otherwise the value is a one-element
        // array.
        verifyParams["txid"] = if (order.googleOrderNo == null) arrayOfNulls<String>(
            0
        ) else arrayOf(order.googleOrderNo)
        verifyParams["order_no"] = arrayOf(order.orderNo)
        verifyParams["receipt"] = order.originJson
        verifyParams["game"] = SdkConfig.getInstance().gameConfig.gameKey
        verifyParams["client_type"] = SDKInfo.getClientType()
        verifyParams["device"] = SdkConfig.getInstance().gameConfig.deviceId
        verifyParams["receipt_sign"] = order.signature
        // the signature covers only the fields above; account data is added afterwards
        verifyParams["sign"] = HttpCompleteUtils.generateSign(verifyParams)
        val accountInfo = AccountUtils.getAccountInfo4Pay()
        // uid is parsed with toLong; a value that is not numeric or is out of Long range throws
        // here.
        verifyParams["account_id"] = if (accountInfo?.uid != null) accountInfo.uid.toLong() else null
        verifyParams["game_token"] = accountInfo?.token
        return verifyParams
    }

    private fun onVerifySuccess(params: String, entity: PayVerifyEntity, order: GoogleOrder, reportScene: String) {
        // Success requires exactly one txid equal to the order's Google order number: txids ["A"]
        // with order number "A" emits true, while ["A", "B"] or ["B"] becomes an OSException.
        if (entity.txids.size == 1 && TextUtils.equals(entity.txids[0], order.googleOrderNo)) {
            dataReportClient.reportSuccess(reportScene, "Verifying succeed", entity.toString(), params)
            subscriber.onNext(true)
        } else {
            val e: Throwable = OSException("Verifying failed | txid error")
            dataReportClient.reportFailure(reportScene, e, "", params)
            subscriber.onError(e)
        }
    }

    private fun onVerifyFailure(t: Throwable, order: GoogleOrder, params: String, reportScene: String) {
        // A cancelled purchase is also removed from the local order table by its Google order id
        // before the error is reported.
        if (t is APIException && t.isPurchaseCancel) {
            googleDao.deleteOrderByGoodleOrderId(order.googleOrderNo)
        }
        dataReportClient.reportFailure(reportScene, t, "Verifying failed | ", params)
        subscriber.onError(t)
    }

    private fun onVerifyRisky(t: APIException, order: GoogleOrder, params: String, reportScene: String) {
        riskFlow.updateRisk(t)
        dataReportClient.reportFailure(reportScene, t, "Verifying risky | ", params)
        // Emits true rather than an error, so the chain continues; the risk stays on riskFlow for
        // later steps to check.
        subscriber.onNext(true)
    }
}
