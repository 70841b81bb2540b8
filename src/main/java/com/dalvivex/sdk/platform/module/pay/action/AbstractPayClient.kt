/*
 * Holds one payment request's product, order and callback values and drives it from start to
 * outcome. pay() tracks the start, fills dataReportClient with the goods data and reports the
 * start. It then runs the preconditions in check() and only then launches SdkActivity with this
 * object as the "pay" extra. The outcome arrives through onSuccess, onCancel or onFailure: each
 * reports to dataReportClient, forwards to callback, clears payFlag and tracks the result.
 * terminate() fails the payment only while payFlag is still set. Each non-abstract method and each
 * property accessor first asks the shared static m__m whether its index is redirected, and if so
 * lets invocationDispatch handle the call instead of the body.
 */
package com.dalvivex.sdk.platform.module.pay.action

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.http.APIException
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.init.InitManager
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import java.io.Serializable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Must be Serializable because startPayActivity passes the instance itself to Intent.putExtra.
 * Subclasses supply startPayFlow and getTrackPayType.
 */
abstract class AbstractPayClient : Serializable {

    companion object {

        // set by the hotfix runtime to redirect calls
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    /**
     * pay amount
     */
    var amount: Int = 0
        get() {
            // m__m is read once into a local so the type check and the dispatch use the same
            // value. The is-check also covers null, which falls through to the plain body. Getters
            // use index 2n and setters 2n+1 for the n-th property in declaration order, and the
            // methods continue from 24 to 33. Every member needs its own index, or a redirect
            // would hit the wrong member.
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(0)) {
                // The as Int cast throws if the dispatch returns null or a non-Int value.
                return runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY) as Int
            }

            return field;
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(1)) {
                // A redirected setter returns before the assignment, so the backing field keeps
                // its old value.
                runtimeDirector.invocationDispatch(1, this, value);
                return;
            }
            field = value;
        }

    /**
     * pay product name
     */
    var productName: String? = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY) as String?
            }

            return field;
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, value);
                return;
            }
            field = value;
        }

    /**
     * pay product id
     */
    var productId: String? = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY) as String?
            }

            return field;
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, value);
                return;
            }
            field = value;
        }

    /**
     * pay monetary unit
     */
    var currency: String? = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(6)) {
                return runtimeDirector.invocationDispatch(6, this, ArrayHelper.EMPTY) as String?
            }

            return field;
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(7, this, value);
                return;
            }
            field = value;
        }

    /**
     * pay product desc
     */
    var productDesc: String? = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(8)) {
                return runtimeDirector.invocationDispatch(8, this, ArrayHelper.EMPTY) as String?
            }

            return field;
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(9)) {
                runtimeDirector.invocationDispatch(9, this, value);
                return;
            }
            field = value;
        }

    /**
     * pay goods type
     */
    var productType: String = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(10)) {
                // Unlike the other text fields, this one is non-null, so a redirected null result
                // fails the cast. addBaseReportData also passes it without a fallback.
                return runtimeDirector.invocationDispatch(10, this, ArrayHelper.EMPTY) as String
            }

            return field;
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(11)) {
                runtimeDirector.invocationDispatch(11, this, value);
                return;
            }
            field = value;
        }

    /**
     * order id
     */
    var orderId: String? = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(12)) {
                return runtimeDirector.invocationDispatch(12, this, ArrayHelper.EMPTY) as String?
            }

            return field;
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(13)) {
                runtimeDirector.invocationDispatch(13, this, value);
                return;
            }
            field = value;
        }

    /**
     * notify url
     */
    var notifyUrl: String? = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(14)) {
                return runtimeDirector.invocationDispatch(14, this, ArrayHelper.EMPTY) as String?
            }

            return field;
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(15)) {
                runtimeDirector.invocationDispatch(15, this, value);
                return;
            }
            field = value;
        }

    /**
     * goods platform info
     */
    var goodsPlat: String? = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(16)) {
                return runtimeDirector.invocationDispatch(16, this, ArrayHelper.EMPTY) as String?
            }

            return field;
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(17)) {
                runtimeDirector.invocationDispatch(17, this, value);
                return;
            }
            field = value;
        }

    /**
     * pay biz meta
     */
    var bizMeta: String? = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(18)) {
                return runtimeDirector.invocationDispatch(18, this, ArrayHelper.EMPTY) as String?
            }

            return field;
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(19)) {
                runtimeDirector.invocationDispatch(19, this, value);
                return;
            }
            field = value;
        }

    /**
     * extend info
     */
    var expend: String? = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(20)) {
                return runtimeDirector.invocationDispatch(20, this, ArrayHelper.EMPTY) as String?
            }

            return field;
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(21)) {
                runtimeDirector.invocationDispatch(21, this, value);
                return;
            }
            field = value;
        }

    /**
     * When null, outcomes are still reported and tracked, but no caller is notified.
     */
    var callback: PayCallback? = null
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(22)) {
                return runtimeDirector.invocationDispatch(22, this, ArrayHelper.EMPTY) as PayCallback?
            }

            return field;
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(23)) {
                runtimeDirector.invocationDispatch(23, this, value);
                return;
            }
            field = value;
        }

    /**
     * True from the moment pay() starts until any outcome method runs; terminate() relies on it.
     * This field has no redirect.
     */
    private var payFlag: Boolean = false

    /**
     * sdk data report
     */
    val dataReportClient: BusinessDataReportClient = BusinessDataReportClient()
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(24)) {
                return runtimeDirector.invocationDispatch(24, this, ArrayHelper.EMPTY) as BusinessDataReportClient
            }

            return field
        }

    /**
     * starts the pay flow
     */
    abstract fun startPayFlow(activity: Activity, payModel: PayModel)

    /**
     * The steps run in this order: track, set payFlag, add base data, report the start, then
     * check. Because payFlag is set before check(), a failed precondition goes through onFailure,
     * which clears it again.
     */
    fun pay() {
        val runtimeDirector = m__m
        if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(25)) {
            runtimeDirector.invocationDispatch(25, this, ArrayHelper.EMPTY);
            return
        }
        MDKOSTracker.trackPay(getTrackPayType(), 4)

        payFlag = true

        addBaseReportData()
        dataReportClient.reportStarting("PayStart")

        check {
            startPayActivity()
        }
    }

    private fun startPayActivity() {
        val runtimeDirector = m__m
        if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(26)) {
            runtimeDirector.invocationDispatch(26, this, ArrayHelper.EMPTY);
            return
        }

        val activity = ComboApplication.getCurrentActivity()
        val intent = Intent(activity, SdkActivity::class.java)
        // The "model" extra names the screen SdkActivity is to host, and "pay" carries this
        // client. SINGLE_TOP reuses an SdkActivity already on top instead of stacking a new one.
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.pay.PayActivity")
        intent.putExtra("pay", this)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivity(intent)
    }

    /**
     * pre check
     */
    private fun check(function: () -> Unit) {
        // The redirect gets the lambda itself, so a patch decides whether it runs.
        val runtimeDirector = m__m
        if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(27)) {
            runtimeDirector.invocationDispatch(27, this, function);
            return
        }

        // Checks run in order and stop at the first failure, which calls onFailure once with the
        // default code -999. function runs only when all four checks pass.
        if (!InitManager.isInit()) {
            onFailure(OSTools.getString("network_json_error"), OSTools.getString("init_first"))
            return
        }

        // This null check must come before the .type access below, which would otherwise be read
        // on a null account.
        if (SdkConfig.getInstance().getCurrentAccountEntity() == null) {
            onFailure(OSTools.getString("login_first"), OSTools.getString("login_first"))
            return
        }

        if (SdkConfig.getInstance().getCurrentAccountEntity().type == AccountEntity.TYPE_GUEST) {
            val errMsg = OSTools.getString("guest_pay_error")
            // The toast appears only when no plugin UI is registered, but onFailure runs either
            // way.
            if (!ReplaceableUIManager.hasRegisterPluginUi) {
                ToastUtils.show(errMsg)
            }
            onFailure(errMsg, errMsg)
            return
        }

        // isEmpty is true for both null and "", so both fail here.
        if (TextUtils.isEmpty(productId)) {
            onFailure(OSTools.getString("network_json_error"), "empty productId")
            return
        }

        function.invoke()
    }

    /**
     * Report and callback come before payFlag is cleared. None of the outcome methods check
     * payFlag, so a second call reports and notifies again.
     */
    fun onSuccess(platformOrderId: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(28)) {
            runtimeDirector.invocationDispatch(28, this, platformOrderId);
            return
        }

        dataReportClient.reportSuccess(
            "PayEnd",
            "pay success",
            platformOrderId ?: ""
        )
        callback?.onSuccess(platformOrderId)

        payFlag = false

        // This local holds the Int track type and shadows the String productType property inside
        // this method.
        val productType = getTrackPayType()

        val attribution = ComboInternal.attributionInternal()

        // currencyAmount is always "0". paymentType is "Googlepay" only when getTrackPayType()
        // returns 2, and "unknown" otherwise. For example, a null platformOrderId sends "" as
        // transactionId here and also to reportSuccess.
        val data = mapOf(
            "currencyAmount" to "0",
            "currencyType" to (currency ?: ""),
            "paymentType" to if (productType == 2) "Googlepay" else "unknown",
            "transactionId" to (platformOrderId ?: ""),
            "productID" to (productId ?: "")
        )
        // Skipped when attributionInternal() returns null; the track call below still runs.
        attribution?.reportPay(data)

        MDKOSTracker.trackPay(productType, 9)
    }

    /**
     * A cancel is recorded as a failure report with a "pay cancel | " prefix. A null cancelDesc is
     * rendered by the template as the text "null". It is tracked with the same value as onFailure.
     */
    fun onCancel(cancelDesc: String? = "") {
        val runtimeDirector = m__m
        if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(29)) {
            runtimeDirector.invocationDispatch(29, this, cancelDesc);
            return
        }

        dataReportClient.reportFailure(
            "PayEnd",
            null,
            "pay cancel | $cancelDesc"
        )
        callback?.onCancel(cancelDesc)

        payFlag = false

        MDKOSTracker.trackPay(getTrackPayType(), 10)
    }

    /**
     * reports a failed payment
     */
    fun onFailure(
        errMsg: String?,
        failedDesc: String? = "",
        code: Int = -999
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(30)) {
            runtimeDirector.invocationDispatch(30, this, errMsg, failedDesc, code);
            return
        }

        dataReportClient.reportFailure(
            "PayEnd",
            null,
            "pay failure | $failedDesc"
        )
        callback?.onFailed(code, errMsg, failedDesc)

        payFlag = false

        MDKOSTracker.trackPay(getTrackPayType(), 10)
    }

    /**
     * pay type used for tracking
     */
    abstract fun getTrackPayType(): Int

    /**
     * maps a pay error to a user-facing message
     */
    fun getErrMsg(throwable: Throwable?): String {
        val runtimeDirector = m__m
        if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(31)) {
            return runtimeDirector.invocationDispatch(31, this, throwable) as String;
        }

        // when picks the first branch that matches. A null throwable falls to else and yields
        // network_json_error.
        return when (throwable) {
            is APIException -> {
                (throwable.describe) ?: OSTools.getString("network_json_error")
            }
            is OSException -> {
                // Example: "Launching billing failed | timeout" gives user_payment_failed. The
                // exact user-canceled message, a null message (the safe call makes the comparison
                // false) or any other message falls to network_json_error.
                if (throwable.message?.startsWith("Launching billing failed") == true && !TextUtils.equals(
                        throwable.message,
                        "Launching billing failed | user canceled"
                    )
                ) {
                    OSTools.getString("user_payment_failed");
                } else {
                    OSTools.getString("network_json_error");
                }
            }
            is HttpException -> {
                // These four network exception types all give the same check_network text.
                OSTools.getString("check_network");
            }
            is UnknownHostException -> {
                OSTools.getString("check_network");
            }
            is SocketTimeoutException -> {
                OSTools.getString("check_network");
            }
            is ConnectException -> {
                OSTools.getString("check_network");
            }

            else -> {
                OSTools.getString("network_json_error");
            }
        }
    }

    /**
     * adds pay goods data to the report
     */
    fun addBaseReportData() {

        val runtimeDirector = m__m
        if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(32)) {
            runtimeDirector.invocationDispatch(32, this, ArrayHelper.EMPTY);
            return;
        }

        // Null text fields become "", so none of these keys carry null. The "uid" key takes the
        // game config's roleId. amount, goodsPlat and bizMeta are not added. pay() calls this
        // before reportStarting.
        dataReportClient.setData(
            Pair("productId", productId ?: ""),
            Pair("productDesc", productDesc ?: ""),
            Pair("productType", productType),
            Pair("orderId", orderId ?: ""),
            Pair("notifyUrl", notifyUrl ?: ""),
            Pair("expend", expend ?: ""),
            Pair("productName", productName ?: ""),
            Pair("currency", currency ?: ""),
            Pair("region", SdkConfig.getInstance().getGameConfig().region),
            Pair("uid", SdkConfig.getInstance().getGameConfig().roleId),
            Pair("game", SdkConfig.getInstance().getGameConfig().gameKey)
        )
    }

    /**
     * fails a payment that is still in progress
     */
    fun terminate() {
        val runtimeDirector = m__m
        if (runtimeDirector is RuntimeDirector && runtimeDirector.isRedirect(33)) {
            runtimeDirector.invocationDispatch(33, this, ArrayHelper.EMPTY);
            return;
        }

        // Does nothing before pay() or after any outcome has cleared payFlag. Otherwise it fails
        // the payment with a fixed description and code -999.
        if (payFlag) {
            onFailure(OSTools.getString("network_json_error"), "支付异常终止");
        }
    }
}
