/*
 * Runs a two-step device-grant verification and stores state between the steps. check asks the
 * model whether a captcha is needed and, when none is, goes on to preGrant. preGrant exchanges the
 * account's deviceGrantTicket and any captcha result for a ticket, which it keeps in
 * preGrantTicket. grant then submits the typed code with that ticket, so it must come after a
 * successful preGrant. Each request reports back to the DeviceGrantActivity view, and its
 * subscription is added to compositeSubscription. Steps are traced with one set of numbers for
 * email and another for any other way.
 */
package com.dalvivex.sdk.platform.module.other

import android.text.TextUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import rx.Subscription

class DeviceGrantPresenter(activity: DeviceGrantActivity) :
    BaseMvpPresenter<DeviceGrantActivity, DeviceGrantModel>(activity, DeviceGrantModel()) {
    /**
     * Empty until a preGrant call succeeds, and grant stops with the "no_captcha" toast while it
     * is empty. A later successful preGrant overwrites it.
     */
    @JvmField
    var preGrantTicket = ""
    /**
     * Needs SdkConfig's tempAccountEntity. When that is null, nothing is sent and the user gets no
     * feedback. email and mobile are passed on as given, so either may be null.
     */
    fun check(email: String?, mobile: String?, way: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, email, mobile, way)
            return
        }
        val account = SdkConfig.getInstance().tempAccountEntity
        if (account != null) {
            // The fixed scene "device_grant" and path "/device/api/preGrantByTicket" go to the
            // model's check together with the account name.
            val subscription: Subscription = mModel
                .check("device_grant", "/device/api/preGrantByTicket", email, mobile, account.name)
                .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                    public override fun call(entity: RiskyCheckEntity) {
                        val runtimeDirector = m__m
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, entity)
                            return
                        }
                        // For ACTION_GEETEST, the JSON from toGeeJson goes to the view's startMMT,
                        // but only when geetest is present and isGee holds. ACTION_NONE calls
                        // preGrant directly, with the check's id as request id and empty captcha
                        // fields. Any other action does nothing.
                        if (entity.action == "ACTION_GEETEST") {
                            if (entity.geetest != null && entity.isGee()) {
                                this@DeviceGrantPresenter.mActivity!!.startMMT(entity.toGeeJson())
                            }
                        } else if (entity.action == "ACTION_NONE") {
                            preGrant(account, way, entity.id, "", "", "")
                        }
                    }

                    // Text the progress subscriber shows while the request runs, looked up by the
                    // key "phone_message_request".
                    override fun getNoticeText(): String {
                            val runtimeDirector = m__m
                            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                return runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY) as String
                            }
                            return OSTools.getString("phone_message_request")
                        }
                })
            compositeSubscription.add(subscription)
        }
    }

    /**
     * request_id comes from the check response. challegae, seccode and validate carry a captcha
     * result and are empty strings when check found none needed. For tracing, "Way_Email" uses 2,
     * 3 and 4 for start, success and failure, and every other way uses 9, 10 and 11.
     */
    fun preGrant(
        accountEntity: AccountEntity, way: String, request_id: String?,
        challegae: String?, seccode: String?, validate: String?
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                accountEntity,
                way,
                request_id,
                challegae,
                seccode,
                validate
            )
            return
        }
        if ("Way_Email" == way) {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType,
                2
            )
        } else {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType,
                9
            )
        }
        // The account's deviceGrantTicket identifies this request, not the preGrantTicket field.
        val subscription: Subscription = mModel
            .preGrant(
                accountEntity.deviceGrantTicket,
                way,
                request_id,
                challegae,
                seccode,
                validate
            )
            .subscribe(object : OverSeaProgressSubscriber<PreGrantTicketEntity>() {
                public override fun call(entity: PreGrantTicketEntity) {
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, entity)
                        return
                    }
                    // The ticket is stored before the view is notified, so a grant started from
                    // getCaptchaSuccess already sees it.
                    preGrantTicket = entity.ticket
                    ReplaceableUIManager.showToast(
                        OSTools.getString("captcha_success"),
                        "positive"
                    )
                    this@DeviceGrantPresenter.mActivity!!.getCaptchaSuccess()
                    if ("Way_Email" == way) {
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            3
                        )
                    } else {
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            10
                        )
                    }
                }

                // The base error handling runs first and the failure is traced afterwards.
                // preGrantTicket keeps its earlier value.
                public override fun onError(e: Throwable) {
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, e)
                        return
                    }
                    super.onError(e)
                    if ("Way_Email" == way) {
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            4
                        )
                    } else {
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            11
                        )
                    }
                }
            })
        compositeSubscription.add(subscription)
    }

    /**
     * Checks run in a fixed order: a missing pre-grant ticket, then an empty code, then a code
     * whose length is not 6. Each failed check shows a toast and sends nothing. Email uses the
     * "captcha_mail_empty" and "invaild_mail_captcha" keys, and any other way uses "captcha_empty"
     * and "invaild_captcha".
     */
    fun grant(
        code: String?, accountEntity: AccountEntity, way: String,
        vnRealNameRequired: Boolean, ageEntity: AgeEntity?
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(
                2,
                this,
                code,
                accountEntity,
                way,
                vnRealNameRequired,
                ageEntity
            )
            return
        }
        if (TextUtils.isEmpty(preGrantTicket)) {
            ReplaceableUIManager.showToast(OSTools.getString("no_captcha"))
            return
        }
        if (TextUtils.isEmpty(code)) {
            val msg =
                if (TextUtils.equals(way, "Way_Email")) "captcha_mail_empty" else "captcha_empty"
            ReplaceableUIManager.showToast(OSTools.getString(msg))
            return
        }
        // The !! holds because TextUtils.isEmpty already returned for a null code. Example:
        // "12345" has length 5, so with way "Way_Email" the toast uses "invaild_mail_captcha".
        if (code!!.length != 6) {
            val msg =
                if (TextUtils.equals(way, "Way_Email")) "invaild_mail_captcha" else "invaild_captcha"
            ReplaceableUIManager.showToast(OSTools.getString(msg))
            return
        }
        // Traced as 5 for email and 12 otherwise, and only after all checks have passed.
        if ("Way_Email" == way) {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType,
                5
            )
        } else {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType,
                12
            )
        }
        // GrantSubscriber handles the result: it stores the returned token on accountEntity and
        // finishes login.
        val subscription: Subscription = mModel
            .grant(code, preGrantTicket)
            .subscribe(GrantSubscriber(accountEntity, way, vnRealNameRequired, ageEntity))
        compositeSubscription.add(subscription)
    }

    companion object {
        // Redirect hook set by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
