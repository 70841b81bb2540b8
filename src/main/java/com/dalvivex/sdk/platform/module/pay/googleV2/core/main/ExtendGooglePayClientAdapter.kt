/*
 * Turns the result of a pay request into callbacks on the wrapped ExtendGooglePayClient.
 * getPayResultSubscriber builds the subscriber that finishes the activity and reports success,
 * cancel or failure. For an APIException it first asks processPayResultAPI whether a special case
 * (pay limit, risk, age gate, invalid token) takes over the flow. Each taken-over path ends, at
 * once or from a later callback, by finishing the activity and calling client.onCancel(cancelMsg).
 * Each method and dialog listener first checks the shared static m__m and, when it reports a
 * redirect for its index, hands its arguments to invocationDispatch instead of running its own
 * body.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.torvinor.module.platform.TokenInvalidAction
import com.landaRen.support.http.APIException
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.web.WebManager
import java.io.Serializable

/**
 * ExtendGooglePayClient相关代码放到这里
 * @Description ExtendGooglePayClientAdapter
 */
internal class ExtendGooglePayClientAdapter(val client: ExtendGooglePayClient) : Serializable {

    fun getPayResultSubscriber(activity: Activity): NoContextSubscriber<String> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0,
                this,
                *arrayOf(activity)) as NoContextSubscriber<String>
        }
        // On success the activity is finished before client.onSuccess, so the pay screen is closed
        // by the time the client hears the result.
        return object : NoContextSubscriber<String>() {
            override fun call(result: String) {
                activity.finish()
                client.onSuccess(result)
            }

            override fun handleOnError(throwable: Throwable?) {
                // isHandled becomes true only when processPayResultAPI takes over an APIException;
                // that method then owns the finish and the callback, so this one must return
                // without calling onFailure.
                var isHandled = false
                val errCode: Int
                val msg = ""
                if (throwable is APIException) {
                    errCode = throwable.code
                    isHandled = processPayResultAPI(activity, throwable, throwable.describe)
                } else {
                    // Errors that are not APIException are reported with -999 as their code.
                    errCode = -999
                }
                if (isHandled) {
                    return
                }
                // errMsg holds the throwable's message, or stays empty when the throwable or its
                // message is null.
                var errMsg = ""
                if (TextUtils.isEmpty(msg)) {
                    if (throwable != null) {
                        val message = throwable.message
                        if (message != null) {
                            errMsg = message
                        }
                    }
                }
                activity.finish()
                // onCancel replaces onFailure only when the prod config value
                // enable_google_cancel_callback is a Boolean true, the error is an OSException
                // with code USER_CANCELED, and the message is exactly the text below; a missing or
                // non-Boolean flag falls through to onFailure.
                if (ConfigCenter.prodConfig().config["enable_google_cancel_callback"] as? Boolean == true) {
                    if (throwable is OSException) {
                        if (throwable.code == BillingClient.BillingResponseCode.USER_CANCELED) {
                            if (TextUtils.equals(errMsg,
                                    "Launching billing failed | user canceled")
                            ) {
                                client.onCancel(errMsg)
                                return
                            }
                        }
                    }
                }
                // Every other error reaches onFailure with the client's message for the throwable,
                // the raw message and errCode (the API code or -999).
                client.onFailure(client.getErrMsg(throwable), errMsg, errCode)
            }
        }
    }

    /**
     * Returns true when one of the special cases below takes over the flow, and false so the
     * caller reports a normal failure; the checks run in order, so an error carrying several flags
     * gets the first case that matches.
     */
    fun processPayResultAPI(activity: Activity, throwable: APIException, cancelMsg: String?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1,
                this,
                *arrayOf(activity, throwable, cancelMsg)) as Boolean
        }
        // Guest accounts skip the pay-limit page and fall through to the later checks.
        if (throwable.isPayLimit4Janpan) {
            val accountType = SdkConfig.getInstance().currentAccountEntity.type
            if (accountType != AccountEntity.TYPE_GUEST) {
                // The page URL is built from the current account's uid and token and the SDK
                // language.
                WebManager.getInstance().load(MDKOverSeaDomain.getPayLimitUrl(SdkConfig.getInstance().currentAccountEntity.uid,
                    SdkConfig.getInstance().currentAccountEntity.token,
                    SdkConfig.getInstance().lang), null, null, 8, "")
                activity.finish()
                client.onCancel(cancelMsg)
                return true
            }
        }
        // Risk errors show a one-button dialog with cancelMsg as its text; the close icon, the
        // confirm button and a tap outside the dialog all dismiss it, finish the activity and call
        // onCancel.
        if (throwable.isPayRisk || throwable.isSpecificRisk || throwable.isAi) {
            // alert is declared before the constructor call so the listeners can refer to it; they
            // only run after the assignment has completed.
            var alert: OneButtonDialog? = null
            alert = OneButtonDialog(
                activity,
                { // 点左上角错
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                        runtimeDirector.invocationDispatch(2,
                            null,
                            *arrayOf(alert, activity, this, cancelMsg))
                        return@OneButtonDialog
                    }
                    alert?.dismiss()
                    activity.finish()
                    client.onCancel(cancelMsg)
                },
                { alert1, i ->
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                        runtimeDirector.invocationDispatch(3,
                            null,
                            *arrayOf(alert, activity, this, cancelMsg, alert1, i))
                        return@OneButtonDialog
                    }
                    alert?.dismiss()
                    activity.finish()
                    client.onCancel(cancelMsg)
                },
                "",
                Icon.getIconPath("sdk/img/nav_close_default.png"),
                cancelMsg,
                OSTools.getString("tips_button_confirm")
            )

            // 点屏幕空白处关闭
            alert.setOnCancelListener { di ->
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                    runtimeDirector.invocationDispatch(4,
                        null,
                        *arrayOf(alert, activity, this, cancelMsg, di))
                    return@setOnCancelListener
                }
                alert?.dismiss()
                activity.finish()
                client.onCancel(cancelMsg)
            }
            // Returns true as soon as the dialog is shown; the client hears onCancel only when the
            // user closes it.
            alert.show()
            return true
        }
        if (throwable.isAgeGateNeedVPC || throwable.isAgeGateRestrict) {
            // This only registers the callback; the activity stays open until PaymentAgeValidator
            // invokes it.
            PaymentAgeValidator.setAgeGateFlowCallback {
                activity.finish()
                client.onCancel(cancelMsg)
            }
            return true
        }
        if (throwable.isTokenInvalidWhenPay) {
            // An invalid token with a null or empty cancelMsg is not taken over, so the caller
            // falls back to onFailure.
            if (!cancelMsg.isNullOrEmpty()) {
                // token失效
                TokenInvalidAction.invoke(activity, cancelMsg) {
                    activity.finish()
                    client.onCancel(cancelMsg)
                }
                return true
            }
            return false
        }
        return false
    }

    /**
     * Shared static redirect hook, read by every method and listener in this class; while it is
     * null, the built-in bodies run.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
