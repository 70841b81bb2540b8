/*
 * Drives the email-binding screen through the model's network calls, with each result handed back
 * to the activity and a progress subscriber shown while a request runs. A risk check comes first:
 * it either passes a captcha challenge to the activity or goes straight to sending the email code.
 * createTicket then fetches a ticket and chains into bindEmail. createTicket and check return
 * without any request when SdkConfig has no current account, and every subscription is added to
 * compositeSubscription. The source argument only picks the tracking category, 1 when it is 2 and
 * 3 otherwise, while the second tracking number marks the step.
 */
package com.dalvivex.sdk.platform.module.bind

import android.text.TextUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaRen.support.http.APIException
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class BindEmailPresenter(activity: BindEmailActivity) :
    BaseMvpPresenter<BindEmailActivity, BindEmailModel>(activity, BindEmailModel()) {
    /**
     * Requests a ticket scoped to "bind_email" with the current uid and token, then binds with it.
     * fromVerifyPhone is passed as false, so a rejected ticket on this path never sends the user
     * back.
     */
    fun createTicket(source: Int, email: String, captcha: String) {
        val entity =
            SdkConfig.getInstance().currentAccountEntity ?: return
        val subscription = mModel.createTicket(
            entity.getUid(),
            entity.getToken(),
            "bind_email"
        ).subscribe(object : OverSeaProgressSubscriber<TicketEntity>() {
            override fun call(model: TicketEntity) {
                bindEmail(source, false, model.getTicket(), email, captcha)
            }

            override fun getNoticeText(): String {
                return OSTools.getString("phone_message_request")
            }
        })
        compositeSubscription.add(subscription)
    }

    fun bindEmail(
        source: Int,
        fromVerifyPhone: Boolean,
        ticket: String,
        email: String,
        captcha: String
    ) {
        // Step 12 marks the bind request being sent; steps 13 and 14 below mark its success and
        // its failure.
        if (source == 2) {
            MDKOSTracker.trackBind(1, 12)
        } else {
            MDKOSTracker.trackBind(3, 12)
        }

        val subscription = mModel.bindEmail(ticket, captcha, email)
            .subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun handleOnError(throwable: Throwable?) {
                    if (source == 2) {
                        MDKOSTracker.trackBind(1, 14)
                    } else {
                        MDKOSTracker.trackBind(3, 14)
                    }
                    // Going back happens only when the ticket came from the phone-verification
                    // path and the server reports it invalid; any other error leaves the screen
                    // open.
                    if (fromVerifyPhone && throwable is APIException && throwable.isTicketInvalid()) {
                        //此时ticket已经失效, 需要回到校验账号环节
                        this@BindEmailPresenter.mActivity.getSdkActivity().onBackPressed()
                    }
                }

                override fun getNoticeText(): String {
                    return OSTools.getString("phone_message_request")
                }

                override fun call(model: Any) {
                    if (source == 2) {
                        MDKOSTracker.trackBind(1, 13)
                    } else {
                        MDKOSTracker.trackBind(3, 13)
                    }
                    // The screen is finished before the login result is reported. The current
                    // account is read again here, without the null check that createTicket and
                    // check use.
                    this@BindEmailPresenter.mActivity.getSdkActivity().finish()
                    //将登陆结果通知出去
                    LoginManager.getInstance().loginResult(
                        SdkConfig.getInstance().currentAccountEntity.getUid(),
                        SdkConfig.getInstance().currentAccountEntity.getToken(),
                        false,
                        SdkConfig.getInstance().currentAccountEntity.getCountry()
                    )
                }
            })
        compositeSubscription.add(subscription)
    }

    /**
     * Runs the risk check for the email-captcha endpoint with the account name; the fourth
     * argument is an empty string.
     */
    fun check(source: Int, email: String) {
        val entity =
            SdkConfig.getInstance().currentAccountEntity ?: return
        val subscription = mModel.check(
            "bind_email",
            "/shield/api/emailCaptcha",
            email,
            "",
            entity.getName()
        ).subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
            override fun call(entity: RiskyCheckEntity) {
                // ACTION_GEETEST opens the challenge only when geetest data is present and isGee
                // holds. ACTION_NONE sends the code at once with the check id and empty challenge
                // fields. Any other action does nothing.
                if (entity.action == "ACTION_GEETEST") {
                    if (entity.geetest != null && entity.isGee()) {
                        this@BindEmailPresenter.mActivity.startMMT(entity.toGeeJson())
                    }
                } else if (entity.action == "ACTION_NONE") {
                    sendCaptcha(source, email, entity.id, "", "", "")
                }
            }

            override fun getNoticeText(): String {
                return OSTools.getString("phone_message_request")
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * Takes the risk-check id plus three challenge values, which check fills with empty strings
     * when no challenge was required.
     */
    fun sendCaptcha(
        source: Int, email: String?, id: String?,
        geetestChallenge: String?, geetestSeccode: String?, geetestValidate: String?
    ) {
        // A null or empty email shows a toast and stops before any tracking or request, which is
        // what lets the later non-null assertion hold.
        if (TextUtils.isEmpty(email)) {
            ReplaceableUIManager.showToast(OSTools.getString("email_empty"))
            return
        }
        if (source == 2) {
            MDKOSTracker.trackBind(1, 9)
        } else {
            MDKOSTracker.trackBind(3, 9)
        }

        val subscription = mModel.emailCaptcha(email!!, id, geetestChallenge, geetestSeccode, geetestValidate)
            .subscribe(object : OverSeaProgressSubscriber<Any?>() {
                override fun call(model: Any?) {
                    // On success it shows a toast in the "positive" style, notifies the activity
                    // through getCaptchaSuccess and then tracks step 10; a failure only tracks
                    // step 11.
                    ReplaceableUIManager.showToast(OSTools.getString("captcha_success"), "positive")
                    this@BindEmailPresenter.mActivity.getCaptchaSuccess()
                    if (source == 2) {
                        MDKOSTracker.trackBind(1, 10)
                    } else {
                        MDKOSTracker.trackBind(3, 10)
                    }
                }

                override fun handleOnError(throwable: Throwable?) {
                    if (source == 2) {
                        MDKOSTracker.trackBind(1, 11)
                    } else {
                        MDKOSTracker.trackBind(3, 11)
                    }
                }
            })
        compositeSubscription.add(subscription)
    }
}
