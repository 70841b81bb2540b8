/*
 * Drives the bind-email screen: it validates what the user typed, runs a risk check before asking
 * the server to email a captcha, and then binds the email with a security ticket. When the risk
 * check asks for a GeeTest challenge, `check` stores the email, callback and challenge data in
 * fields and starts the challenge. The GeeTest callbacks later read those fields back to resume
 * `sendCaptcha`. Every request's subscription is added to `compositeSubscription`. Both a
 * successful bind and closing the screen end by closing the UI and reporting a login result for
 * the current account.
 */
package com.dalvivex.sdk.platform.pluginui.bindemail

import android.text.TextUtils

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaRen.support.http.APIException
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
 * 绑定邮箱界面presenter
 */
class BindEmailPluginPresenter :
    BasePluginPresenter<BindEmailPluginPresenter, BindEmailPluginModel>("Login.OverseaBindEmail", BindEmailPluginModel()), GeeTestCallback {
    var ticket: String? = null
    /**
     * Set by `check` just before GeeTest starts and read by `onSuccess`, so these three fields
     * describe the most recent challenge only.
     */
    var checkINormalCallback: INormalCallback? = null
    var geeJson: JSONObject? = null
    var emailPlugin = ""
    /**
     * `onSuccess` passes this field to `sendCaptcha`, not the source given to `check`, so the
     * resumed request tracks with whatever value this holds (2 unless assigned from outside).
     */
    var source = 2

    /**
     * 创建安全验证凭证
     */
    fun createTicket(source: Int, email: String, captcha: String) {
        // With no current account nothing happens: no request is made and no message is shown.
        val accountEntity = SdkConfig.getInstance().currentAccountEntity
        if (accountEntity != null) {
            val subscription = mModel
                .createTicket(accountEntity.uid, accountEntity.token, "bind_email")
                .subscribe(object : OverSeaProgressSubscriber<TicketEntity>() {
                    override fun call(ticketEntity: TicketEntity) {
                        // Passes false for `fromVerifyPhone`, so a ticket created here never
                        // triggers the return to phone verification in `bindEmail`'s error
                        // handler.
                        bindEmail(source, false, ticketEntity.ticket, email, captcha)
                    }

                    override fun getNoticeText(): String {
                            return OSTools.getString("phone_message_request")
                        }
                })
            compositeSubscription.add(subscription)
        }
    }

    /**
     * 绑定邮箱
     */
    fun bindEmail(source: Int, fromVerifyPhone: Boolean, ticket: String, email: String, captcha: String) {
        // Source 2 is tracked under category 1 and any other value under 3; every tracking call in
        // this class uses the same split.
        if (source == 2) {
            MDKOSTracker.trackBind(1, 12)
        } else {
            MDKOSTracker.trackBind(3, 12)
        }

        val subscription = mModel
            .bindEmail(ticket, captcha, email)
            .subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun call(o: Any) {
                    if (source == 2) {
                        MDKOSTracker.trackBind(1, 13)
                    } else {
                        MDKOSTracker.trackBind(3, 13)
                    }
                    // Closes this screen and clears the shared ticket so a later bind does not
                    // reuse it. Login then completes with the current account's uid, token and
                    // country.
                    ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                    BindEmailComboUIEvent.ticket = null

                    LoginManager.getInstance().loginResult(
                        SdkConfig.getInstance().currentAccountEntity.uid,
                        SdkConfig.getInstance().currentAccountEntity.token,
                        false,
                        SdkConfig.getInstance().currentAccountEntity.country
                    )
                }

                override fun handleOnError(e: Throwable?) {
                    if (source == 2) {
                        MDKOSTracker.trackBind(1, 14)
                    } else {
                        MDKOSTracker.trackBind(3, 14)
                    }
                    // The user is sent back to the phone-verification screen only when the ticket
                    // came from that flow and the server reports it invalid. Other errors lead
                    // only to the tracking call above.
                    if (e != null && fromVerifyPhone) {
                        if (e is APIException) {
                            if (e.isTicketInvalid) {
                                //此时ticket已经失效, 需要回到校验账号环节
                                BindEmailComboUIEvent.ticket = null
                                ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                                ReplaceableUIManager.getInterfaceEvent("Login.OverseaVerifyPhoneNumber").showUI()
                            }
                        }
                    }
                }

                override fun getNoticeText(): String {
                        return OSTools.getString("phone_message_request")
                    }
            })
        compositeSubscription.add(subscription)
    }

    /**
     * 校验是否风险灵敏
     */
    fun check(source: Int, email: String, iNormalCallback: INormalCallback?) {
        val accountEntity = SdkConfig.getInstance().currentAccountEntity
        if (accountEntity != null) {
            val subscription = mModel
                .check("bind_email", "/shield/api/emailCaptcha", email, "", accountEntity.name)
                .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                    override fun call(riskyCheckEntity: RiskyCheckEntity) {
                        // All three conditions must hold for GeeTest. For example, action
                        // ACTION_GEETEST with a null geetest fails here and also fails the
                        // ACTION_NONE branch, so no captcha is sent and the callback is not
                        // called.
                        if (ACTION_GEETEST == riskyCheckEntity.action && riskyCheckEntity.geetest != null && riskyCheckEntity.isGee()) {
                            checkINormalCallback = iNormalCallback
                            geeJson = riskyCheckEntity.toGeeJson()
                            emailPlugin = email
                            ManMachineVerify.startGeeTest(ComboApplication.getCurrentActivity(), riskyCheckEntity.toGeeJson(), this@BindEmailPluginPresenter)
                        } else if (ACTION_NONE == riskyCheckEntity.action) {
                            // With no risk action, the captcha is requested at once using the
                            // risk-check id and empty GeeTest values.
                            sendCaptcha(source, email, riskyCheckEntity.id, "", "", "", iNormalCallback)
                        }
                    }

                    // Network or API failure of the risk check is reported to the caller as code
                    // -1, wrapping the original throwable.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        if (iNormalCallback != null) {
                            iNormalCallback.onFailed(-1, Exception(e))
                        }
                    }

                    override fun getNoticeText(): String {
                            return OSTools.getString("phone_message_request")
                        }
                })
            compositeSubscription.add(subscription)
        }
    }

    /**
     * 请求发送验证码
     */
    fun sendCaptcha(source: Int, email: String?, id: String?, geetestChallenge: String?, geetestSeccode: String?, geetestValidate: String?, iNormalCallback: INormalCallback?) {
        // An empty email stops here with a toast, before any tracking or request, and the callback
        // is not notified.
        if (TextUtils.isEmpty(email)) {
            ReplaceableUIManager.showToast(OSTools.getString("email_empty"))
            return
        }
        if (source == 2) {
            MDKOSTracker.trackBind(1, 9)
        } else {
            MDKOSTracker.trackBind(3, 9)
        }
        // `email` is non-empty at this point because of the check above, which is why `!!` is
        // used.
        val subscription = mModel.emailCaptcha(email!!, id, geetestChallenge, geetestSeccode, geetestValidate)
            .subscribe(object : OverSeaProgressSubscriber<Any?>() {
                override fun call(o: Any?) {
                    ReplaceableUIManager.showToast(
                        OSTools.getString("captcha_success"),
                        "positive"
                    )
                    if (source == 2) {
                        MDKOSTracker.trackBind(1, 10)
                    } else {
                        MDKOSTracker.trackBind(3, 10)
                    }
                    if (iNormalCallback != null) {
                        iNormalCallback.onSuccess("");
                    }
                    // Only the get-captcha button element is fetched, relabelled to the re-get
                    // text and pushed back, so the rest of the screen is left as it is.
                    val event = ReplaceableUIManager.getInterfaceEvent(interfaceId)
                    val element = event.elementsManager().getElement(interfaceId + ".GetCaptchaButton")
                    element.text = OSTools.getString("input_re_get_code")
                    val elements = ArrayList<ComboElement>()
                    elements.add(element)
                    event.updateUI(elements)
                }

                override fun handleOnError(e: Throwable?) {
                    if (source == 2) {
                        MDKOSTracker.trackBind(1, 11)
                    } else {
                        MDKOSTracker.trackBind(3, 11)
                    }
                    if (iNormalCallback != null) {
                        iNormalCallback.onFailed(-1, Exception(e))
                    }
                }
            })
        compositeSubscription.add(subscription)
    }

    override fun onGeeTestStart() {
        super.onGeeTestStart()
    }

    /**
     * An empty GeeTest result is ignored. Otherwise the JSON must contain all three geetest keys,
     * because `getString` throws `JSONException` when a key is missing. The request id comes from
     * the stored `geeJson` and is null if no challenge was stored.
     */
    override fun onSuccess(result: String?) {
        if (TextUtils.isEmpty(result)) {
            return
        }
        val jsonObject = JSONObject(result!!)
        sendCaptcha(
            source,
            emailPlugin,
            geeJson?.getString("request_id"),
            jsonObject.getString("geetest_challenge"),
            jsonObject.getString("geetest_seccode"),
            jsonObject.getString("geetest_validate"),
            checkINormalCallback
        )
    }

    override fun onUserTestFail() {
        super.onUserTestFail()
    }

    override fun onUserCancel() {
        super.onUserCancel()
    }

    /**
     * 关闭
     */
    fun pluginOnClose(source: Int) {
        // Closing counts as finishing login without a bound email: the screen closes and the login
        // result is reported as on success.
        if (source == 2) {
            MDKOSTracker.trackBind(1, 16)
        } else {
            MDKOSTracker.trackBind(3, 16)
        }
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        LoginManager.getInstance().loginResult(
            SdkConfig.getInstance().currentAccountEntity.uid,
            SdkConfig.getInstance().currentAccountEntity.token,
            false,
            SdkConfig.getInstance().currentAccountEntity.country
        )
    }

    /**
     * 上一步
     */
    fun pluginOnBack() {
        // The loading overlay is closed before routing back so it does not stay over the previous
        // screen.
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        MDKOSRouter.backFromBindEmail()
    }

    /**
     * 绑定邮箱
     */
    fun pluginBindEmail(source: Int, email: String?, captcha: String?, ticket: String?) {
        // Input is checked in order: email present, captcha present, then captcha length exactly
        // 6. For example, "12345" is rejected with the invalid-captcha toast, and no request is
        // made on any failure.
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        if (TextUtils.isEmpty(email)) {
            ReplaceableUIManager.showToast(OSTools.getString("email_empty"))
            return
        }
        if (TextUtils.isEmpty(captcha)) {
            ReplaceableUIManager.showToast(OSTools.getString("captcha_mail_empty"))
            return
        }
        if (captcha!!.length != 6) {
            ReplaceableUIManager.showToast(OSTools.getString("invaild_mail_captcha"))
            return
        }
        // Without a ticket one is created first and `bindEmail` runs from its callback. A ticket
        // that is already present is treated as coming from phone verification (`fromVerifyPhone`
        // true).
        if (TextUtils.isEmpty(ticket)) {
            createTicket(source, email!!, captcha)
        } else {
            bindEmail(source, true, ticket!!, email!!, captcha)
        }
    }

    /**
     * Compared against `RiskyCheckEntity.action` in `check` to choose between the GeeTest path and
     * a direct captcha request.
     */
    companion object {
        private const val ACTION_GEETEST = "ACTION_GEETEST"
        private const val ACTION_NONE = "ACTION_NONE"
    }
}
