/*
 * The screen drives a fixed chain: check runs the risk check, then either asks the activity to
 * start the captcha or goes straight to createTicket; createTicket stores the ticket and sends the
 * SMS code; verifyMobileCaptcha checks the typed code against that ticket and opens the bind-email
 * screen. All four server calls use the scene "bind_email", and each subscription joins
 * compositeSubscription. Progress is logged through MDKOSTracker.trackBind with stage numbers that
 * grow along the chain.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import com.dalvivex.sdk.platform.pluginui.bindemail.VerifyPhonePluginModel
import com.dalvivex.sdk.platform.trace.MDKOSTracker

/** Phone check before binding an email (screen form of VerifyPhonePluginPresenter): risk check, optional Geetest, ticket, code, then the bind-email screen. */
class VerifyPhonePresenter(activity: VerifyPhoneActivity) :
    BaseMvpPresenter<VerifyPhoneActivity, VerifyPhonePluginModel>(activity, VerifyPhonePluginModel()) {
    /**
     * Starts empty and is filled only when createTicket succeeds; verifyMobileCaptcha refuses to
     * check a code while it is empty.
     */
    var ticket: String? = ""

    fun check() {
        // Without a logged-in account the flow stops silently, with no toast.
        val account = SdkConfig.getInstance().currentAccountEntity ?: return
        compositeSubscription.add(mModel.check("bind_email", "/shield/api/mobileCaptcha", "", "", account.name)
            .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                override fun call(entity: RiskyCheckEntity) {
                    // The captcha starts only when all three conditions hold; any other action,
                    // including ACTION_GEETEST with missing data, ends the flow here with nothing
                    // more done by this method.
                    if (entity.action == "ACTION_GEETEST" && entity.geetest != null && entity.isGee()) {
                        this@VerifyPhonePresenter.mActivity.startMMT(entity.toGeeJson())
                    } else if (entity.action == "ACTION_NONE") {
                        // No captcha was needed, so the three captcha results are passed as empty
                        // strings.
                        createTicket(entity.id, "", "", "")
                    }
                }

                override fun getNoticeText(): String = OSTools.getString("phone_message_request")
            }))
    }

    fun createTicket(id: String?, challenge: String?, seccode: String?, validate: String?) {
        val account = SdkConfig.getInstance().currentAccountEntity ?: return
        // The ticket request is tied to the current account's uid and token.
        compositeSubscription.add(mModel.createTicket(account.uid, account.token, "bind_email")
            .subscribe(object : OverSeaProgressSubscriber<TicketEntity>() {
                override fun call(t: TicketEntity) {
                    // Kept on the presenter because verifyMobileCaptcha needs it later, after the
                    // user types the code.
                    ticket = t.ticket
                    sendCaptcha(t.ticket, id, challenge, seccode, validate)
                }

                override fun getNoticeText(): String = OSTools.getString("phone_message_request")
            }))
    }

    private fun sendCaptcha(ticket: String?, id: String?, challenge: String?, seccode: String?, validate: String?) {
        // Stage 2 is logged before the request; stage 3 on success or 4 on error follows.
        MDKOSTracker.trackBind(1, 2)
        compositeSubscription.add(mModel.sendMobileCaptcha(ticket, "bind_email", "", "", id, challenge, seccode, validate)
            .subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun call(p: Any) {
                    MDKOSTracker.trackBind(1, 3)
                    ReplaceableUIManager.showToast(OSTools.getString("captcha_success"), "positive")
                    // Only a successful send tells the activity; an error is just logged.
                    this@VerifyPhonePresenter.mActivity.getCaptchaSuccess()
                }

                override fun getNoticeText(): String = OSTools.getString("phone_message_request")
                override fun handleOnError(t: Throwable?) {
                    MDKOSTracker.trackBind(1, 4)
                }
            }))
    }

    fun verifyMobileCaptcha(captcha: String?) {
        // Checks run in order: empty code, then missing ticket, then length; the first that fails
        // shows its toast and nothing is sent.
        if (TextUtils.isEmpty(captcha)) {
            ReplaceableUIManager.showToast(OSTools.getString("captcha_empty"))
        } else if (TextUtils.isEmpty(ticket)) {
            ReplaceableUIManager.showToast(OSTools.getString("no_captcha"))
        } else if (captcha!!.length != 6) {
            ReplaceableUIManager.showToast(OSTools.getString("invaild_captcha"))
        } else {
            MDKOSTracker.trackBind(1, 5)
            compositeSubscription.add(mModel.verifyMobileCaptcha(ticket, "bind_email", captcha)
                .subscribe(object : OverSeaProgressSubscriber<Any>() {
                    override fun call(t: Any) {
                        MDKOSTracker.trackBind(1, 6)
                        // SdkActivity hosts the next step, given the screen class name as model
                        // plus the ticket, so the bind-email step uses the same verified ticket.
                        val intent = Intent(this@VerifyPhonePresenter.mActivity.sdkActivity, SdkActivity::class.java)
                        intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindEmailActivity")
                        intent.putExtra("bind_email_source", 2)
                        intent.putExtra("ticket", ticket)
                        // If an SdkActivity is already in the task, CLEAR_TOP closes the screens
                        // above it before this intent is delivered.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        this@VerifyPhonePresenter.mActivity.sdkActivity.startActivity(intent)
                    }

                    override fun getNoticeText(): String = OSTools.getString("phone_message_request")
                    override fun handleOnError(t: Throwable?) {
                        // A failed check only logs stage 7; the ticket is kept, so the user can
                        // retry with another code.
                        MDKOSTracker.trackBind(1, 7)
                    }
                }))
        }
    }
}
