/*
 * Runs the phone check that comes before binding an email, and every request in it uses the action
 * type "bind_email". check asks the server which verification is needed. When the server asks for
 * Geetest, the challenge starts and onSuccess resumes the flow; when it asks for nothing, the flow
 * goes straight to createTicket. createTicket stores the returned ticket and chains into
 * sendCaptcha, which requests the phone captcha. verifyMobileCaptcha then needs that stored ticket
 * and a six-digit code before it opens the bind-email screen with the ticket. Each request is
 * subscribed with an OverSeaProgressSubscriber, and the subscription is added to
 * compositeSubscription.
 */
package com.dalvivex.sdk.platform.pluginui.bindemail

import android.content.Intent
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeTestCallback
import com.dalvivex.sdk.platform.config.ManMachineVerify
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import org.json.JSONObject

/**
 * Passes the interface id "Login.OverseaVerifyPhoneNumber" and a new model to the base presenter,
 * and implements GeeTestCallback so that the Geetest result comes back through onSuccess.
 */
class VerifyPhonePluginPresenter : BasePluginPresenter<VerifyPhonePluginPresenter, VerifyPhonePluginModel>("Login.OverseaVerifyPhoneNumber", VerifyPhonePluginModel()), GeeTestCallback {
    /**
     * Starts empty and is set only when createTicket succeeds. Until then, verifyMobileCaptcha
     * refuses to send and shows the "no_captcha" toast.
     */
    var ticket: String? = ""
    /**
     * Holds the caller's callback and the challenge JSON across the Geetest round trip, because
     * onSuccess receives neither of them directly.
     */
    var checkINormalCallback: INormalCallback? = null
    var geeJson: JSONObject? = null
    /**
     * Does nothing when there is no current account. Action values other than ACTION_GEETEST and
     * ACTION_NONE start no further step.
     */
    fun check(iNormalCallback: INormalCallback?) {
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        val currentAccountEntity = SdkConfig.getInstance().currentAccountEntity
        currentAccountEntity?.let {
            mModel.check("bind_email", "/shield/api/mobileCaptcha", "", "", it.name)
                    ?.subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                        override fun call(entity: RiskyCheckEntity) {
                            entity.run {
                                // The Geetest branch also requires a non-null geetest object and
                                // isGee() to be true. If either fails, the flow stops here.
                                if (action == "ACTION_GEETEST" && geetest != null && isGee()) {
                                    checkINormalCallback = iNormalCallback
                                    geeJson = toGeeJson()
                                    ManMachineVerify.startGeeTest(ComboApplication.getCurrentActivity(), toGeeJson(), this@VerifyPhonePluginPresenter)
                                } else if (action == "ACTION_NONE") {
                                    // The empty challenge, seccode and validate make
                                    // sendMobileCaptcha send the short "id=...;" captcha form.
                                    createTicket(id, "", "", "", iNormalCallback)
                                }
                            }
                        }

                        override fun getNoticeText(): String = OSTools.getString("phone_message_request")
                    })?.also { compositeSubscription.add(it) }
        }
    }


    /**
     * On success, the caller's callback receives an empty string and the GetCaptchaButton label
     * changes to the re-get text. On error, only a tracker event is recorded.
     */
    fun sendCaptcha(ticket: String?, id: String?, challegae: String?, seccode: String?, validate: String?, iNormalCallback: INormalCallback?) {
        MDKOSTracker.trackBind(1, 2)
        mModel.sendMobileCaptcha(ticket, "bind_email", "", "", id, challegae, seccode, validate)
                ?.subscribe(object : OverSeaProgressSubscriber<Any>() {
                    override fun call(p: Any) {
                        MDKOSTracker.trackBind(1, 3)
                        ReplaceableUIManager.showToast(OSTools.getString("captcha_success"), "positive")
                        iNormalCallback?.onSuccess("")
                        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent(interfaceId)
                        val element = interfaceEvent.elementsManager().getElement("$interfaceId.GetCaptchaButton")
                        element.text = OSTools.getString("input_re_get_code")
                        interfaceEvent.updateUI(ArrayList<ComboElement>().apply {
                            add(element)
                        })
                    }

                    override fun getNoticeText(): String = OSTools.getString("phone_message_request")
                    override fun handleOnError(t: Throwable?) {
                        MDKOSTracker.trackBind(1, 4)
                    }
                })?.also { compositeSubscription.add(it) }
    }

    /**
     * Needs a current account for its uid and token. The Geetest values pass through unchanged
     * into sendCaptcha.
     */
    fun createTicket(id: String?, challegae: String?, seccode: String?, validate: String?, iNormalCallback: INormalCallback?) {
        val currentAccountEntity = SdkConfig.getInstance().currentAccountEntity
        currentAccountEntity?.let {
            mModel.createTicket(it.uid, it.token, "bind_email")
                    ?.subscribe(object : OverSeaProgressSubscriber<TicketEntity>() {
                        override fun call(t: TicketEntity) {
                            // Saves the ticket into the presenter field before sending, so that
                            // verifyMobileCaptcha can use it later.
                            t.run { this@VerifyPhonePluginPresenter.ticket = ticket }
                            sendCaptcha(t.ticket, id, challegae, seccode, validate, iNormalCallback)
                        }

                        override fun getNoticeText(): String = OSTools.getString("phone_message_request")
                    })?.also { compositeSubscription.add(it) }
        }
    }

    fun verifyMobileCaptcha(captcha: String?) {
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        // The checks run in a fixed order: an empty code, then a missing ticket, then a wrong
        // length. For example, "12345" with a ticket present fails on length 5 and shows the
        // invalid-captcha toast.
        if (TextUtils.isEmpty(captcha)) {
            ReplaceableUIManager.showToast(OSTools.getString("captcha_empty"))
        } else if (TextUtils.isEmpty(ticket)) {
            ReplaceableUIManager.showToast(OSTools.getString("no_captcha"))
        } else if (captcha?.length != 6) {
            ReplaceableUIManager.showToast(OSTools.getString("invaild_captcha"))
        } else {
            MDKOSTracker.trackBind(1, 5)
            mModel.verifyMobileCaptcha(ticket, "bind_email", captcha)?.subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun call(t: Any) {
                    MDKOSTracker.trackBind(1, 6)
                    ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                    val interfaceEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindEmail")
                    // A BridgeProxyUIEvent screen receives the ticket through the static
                    // BindEmailComboUIEvent.ticket. Otherwise, SdkActivity is started with the
                    // BindEmailActivity model name, bind_email_source 2 and the ticket as extras.
                    if (interfaceEvent is BridgeProxyUIEvent) {
                        BindEmailComboUIEvent.ticket = ticket
                        interfaceEvent.showUI()
                    } else {
                        val activity = ComboApplication.getCurrentActivity()
                        val intent = Intent(activity, SdkActivity::class.java)
                        intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindEmailActivity")
                        intent.putExtra("bind_email_source", 2)
                        intent.putExtra("ticket", ticket)
                        // FLAG_ACTIVITY_NEW_TASK lets the Intent start from whatever context
                        // getCurrentActivity returns, and CLEAR_TOP removes any SdkActivity
                        // instances stacked above an existing one.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(intent)
                    }
                }

                override fun getNoticeText(): String = OSTools.getString("phone_message_request")
                override fun handleOnError(t: Throwable?) {
                    MDKOSTracker.trackBind(1, 7)
                }
            })?.also { compositeSubscription.add(it) }
        }
    }

    fun pluginOnClose() {
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        MDKOSTracker.trackBind(1, 15)
        // Reports the login result with false as its flag, using the current account's uid, token
        // and country. This assumes currentAccountEntity is set.
        LoginManager.getInstance().loginResult(SdkConfig.getInstance().currentAccountEntity.uid, SdkConfig.getInstance().currentAccountEntity.token, false, SdkConfig.getInstance().currentAccountEntity.country)
    }

    fun pluginOnBack() {
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        MDKOSRouter.backFromVerifyPhone()
    }

    /**
     * A null or empty result does nothing. Otherwise, request_id comes from the saved geeJson and
     * the three geetest fields come from the result; org.json's getString throws if any of those
     * keys is missing.
     */
    override fun onSuccess(result: String?) {
        if (!TextUtils.isEmpty(result)) {
            val json = JSONObject(result!!)
            createTicket(geeJson?.getString("request_id"), json.getString("geetest_challenge"), json.getString("geetest_seccode"), json.getString("geetest_validate"), checkINormalCallback)
        }
    }
}
