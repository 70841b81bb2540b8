/*
 * Runs a new-device verification screen through up to three server steps: check, preGrant and
 * grant, with an optional GeeTest captcha between check and preGrant. When check answers
 * ACTION_GEETEST, it stores its callback in checkINormalCallback and the captcha parameters in
 * geeJson, then starts the captcha. The captcha result later arrives in onSuccess, which reads
 * both fields back to call preGrant. preGrant saves the returned ticket in preGrantTicket, which
 * grant needs before it sends the six-character code. A successful grant closes the screen, stores
 * the token and hands the account to LoginManager.afterLogin. Each request's subscription is added
 * to the base class's compositeSubscription.
 */
package com.dalvivex.sdk.platform.pluginui.devicegrant

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeTestCallback
import com.dalvivex.sdk.platform.config.ManMachineVerify
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GrantEntity
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.VerifyEvent
import org.json.JSONObject

/**
 * Each presenter builds its own model. It implements GeeTestCallback so that captcha results come
 * back to this same instance and its stored fields.
 */
class DeviceGrantPluginPresenter(interfaceId: String) :
    BasePluginPresenter<DeviceGrantPluginPresenter, DeviceGrantPluginModel>(interfaceId, DeviceGrantPluginModel()), GeeTestCallback {

    companion object {
        /**
         * Presenter members consult it with indexes 0–13. The anonymous subscribers below consult
         * the same field with their own indexes 0–2, passing the subscriber as the receiver.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Starts empty, so grant refuses to run until a preGrant has succeeded. Each successful
     * preGrant overwrites it.
     */
    private var preGrantTicket: String? = ""

    var switchAble: Boolean = false
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Boolean
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, *arrayOf(value))
                return
            }
            field = value
        }

    // 保存极验参数,onSuccess 中从中读取 request_id
    var geeJson: JSONObject? = null
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as JSONObject?
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, *arrayOf(value))
                return
            }
            // Written by check just before the captcha starts. If onSuccess runs while this is
            // still null, preGrant gets a null request id.
            field = value
        }

    /**
     * Holds the callback passed to the check that started the captcha, because onSuccess has no
     * other way to reach it when it calls preGrant.
     */
    var checkINormalCallback: INormalCallback? = null
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as INormalCallback?
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, *arrayOf(value))
                return
            }
            field = value
        }

    /**
     * These three captcha lifecycle callbacks add nothing to the base presenter's handling unless
     * they are redirected.
     */
    override fun onGeeTestStart() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, *ArrayHelper.EMPTY)
            return
        }
        super.onGeeTestStart()
    }

    override fun onUserCancel() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, *ArrayHelper.EMPTY)
            return
        }
        super.onUserCancel()
    }

    override fun onUserTestFail() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, *ArrayHelper.EMPTY)
            return
        }
        super.onUserTestFail()
    }

    fun check(email: String?, mobile: String?, way: String, normalCallback: INormalCallback?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, *arrayOf(email, mobile, way, normalCallback))
            return
        }

        // With no temporary account the method returns at once, and normalCallback is never
        // called.
        val accountEntity = SdkConfig.getInstance().getTempAccountEntity() ?: return
        // The action type and API name are fixed. The username always comes from the temporary
        // account, while email and mobile may be empty and are then dropped by the model.
        val mSubscription = mModel.check(
            "device_grant", "/device/api/preGrantByTicket", email,
            mobile, accountEntity.name
        ).subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
            override fun call(entity: RiskyCheckEntity) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, *arrayOf(entity))
                    return
                }

                // All three conditions must hold to start the captcha. An action of ACTION_NONE
                // goes straight to preGrant. Any other outcome calls neither branch, so
                // normalCallback stays uncalled.
                if (entity.action == "ACTION_GEETEST" && entity.geetest != null && entity.isGee()) {
                    checkINormalCallback = normalCallback
                    geeJson = entity.toGeeJson()
                    ManMachineVerify.startGeeTest(ComboApplication.getCurrentActivity(), entity.toGeeJson(), this@DeviceGrantPluginPresenter)
                } else if (entity.action == "ACTION_NONE") {
                    // Empty captcha fields make the model send the short request id form, for
                    // example "id=<entity.id>;".
                    preGrant(accountEntity, way, entity.id, "", "", "", normalCallback)
                }
            }

            override fun onError(e: Throwable) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, *arrayOf(e))
                    return
                }
                super.onError(e)
                // The base handler runs first, then the caller is told with code -1 and the
                // throwable wrapped in an Exception.
                normalCallback?.onFailed(-1, Exception(e))
            }

            override fun getNoticeText(): String {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    return runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
                }
                return OSTools.getString("phone_message_request")
            }
        })

        // Tracked with the presenter's other requests so that the base class can manage them
        // together.
        compositeSubscription.add(mSubscription)
    }

    fun preGrant(
        accountEntity: AccountEntity,
        way: String,
        request_id: String?,
        challegae: String?,
        seccode: String?,
        validate: String?,
        normalCallback: INormalCallback?
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, *arrayOf(accountEntity, way, request_id, challegae, seccode, validate, normalCallback))
            return
        }
        // Tracking codes come in email/other pairs that follow the request stage: here 2/9 at
        // start, 3/10 on success and 4/11 on error, and in grant 5/12, 6/13 and 7/14.
        if ("Way_Email" == way) {
            MDKOSTracker.traceVerify(VerifyEvent.verifyLoginType, 2)
        } else {
            MDKOSTracker.traceVerify(VerifyEvent.verifyLoginType, 9)
        }

        // The account's deviceGrantTicket is sent as the action_ticket parameter.
        val mSubscription = mModel.preGrant(
            accountEntity.deviceGrantTicket, way, request_id,
            challegae, seccode, validate
        ).subscribe(object : OverSeaProgressSubscriber<PreGrantTicketEntity>() {
            override fun call(entity: PreGrantTicketEntity) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, *arrayOf(entity))
                    return
                }
                val ticket = entity.ticket

                // Must be stored before grant is called, since grant checks only this field.
                preGrantTicket = ticket
                ReplaceableUIManager.showToast(OSTools.getString("captcha_success"), "positive")

                // The caller is told of success with an empty string before the button label is
                // changed.
                normalCallback?.onSuccess("")

                // 更新获取验证码按钮文字
                val event = ReplaceableUIManager.getInterfaceEvent(interfaceId)
                val elementsManager = event.elementsManager()
                // The element id is the interface id plus a suffix, for example
                // "Login.OverseaNewDeviceEmailVerify.GetCaptchaButton". Only this one element is
                // sent to updateUI.
                val getCaptchaButton = elementsManager.getElement("$interfaceId.GetCaptchaButton")
                getCaptchaButton.text = OSTools.getString("input_re_get_code")
                val elements = ArrayList<ComboElement>()
                elements.add(getCaptchaButton)
                event.updateUI(elements)

                if ("Way_Email" == way) {
                    MDKOSTracker.traceVerify(VerifyEvent.verifyLoginType, 3)
                } else {
                    MDKOSTracker.traceVerify(VerifyEvent.verifyLoginType, 10)
                }

            }

            override fun onError(e: Throwable) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, *arrayOf(e))
                    return
                }
                // Unlike check's error path, this one also records a tracking code after the
                // callback.
                super.onError(e)
                normalCallback?.onFailed(-1, Exception(e))
                if ("Way_Email" == way) {
                    MDKOSTracker.traceVerify(VerifyEvent.verifyLoginType, 4)
                } else {
                    MDKOSTracker.traceVerify(VerifyEvent.verifyLoginType, 11)
                }
            }
        })

        compositeSubscription.add(mSubscription)
    }

    fun grant(code: String?, accountEntity: AccountEntity, way: String, ageEntity: AgeEntity?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, *arrayOf(code, accountEntity, way, ageEntity))
            return
        }

        // Checks run in this order: first a ticket must exist, then the code must be non-empty,
        // then the code must have exactly six characters. Each failed check shows a toast and
        // sends nothing. For example, "12345" with Way_Email shows invaild_mail_captcha.
        if (TextUtils.isEmpty(preGrantTicket)) {
            ReplaceableUIManager.showToast(OSTools.getString("no_captcha"))
            return
        }
        if (TextUtils.isEmpty(code)) {
            val msg = if (TextUtils.equals(way, "Way_Email")) {
                "captcha_mail_empty"
            } else {
                "captcha_empty"
            }
            ReplaceableUIManager.showToast(OSTools.getString(msg))
            return
        }

        // isEmpty was false just above, so code is non-null here.
        if (code!!.length != 6) {
            val msg =
                if (TextUtils.equals(way, "Way_Email")) "invaild_mail_captcha" else "invaild_captcha"
            ReplaceableUIManager.showToast(OSTools.getString(msg))
            return
        }

        if ("Way_Email" == way) {
            MDKOSTracker.traceVerify(VerifyEvent.verifyLoginType, 5)
        } else {
            MDKOSTracker.traceVerify(VerifyEvent.verifyLoginType, 12)
        }
        // preGrantTicket is not cleared after this call, so a second grant can reuse the same
        // ticket.
        val mSubscription = mModel.grant(code, preGrantTicket)
            .subscribe(object : OverSeaProgressSubscriber<GrantEntity>() {
                override fun call(entity: GrantEntity) {
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, *arrayOf(entity))
                        return
                    }
                    // The screen is closed before the token is set and login continues.
                    ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()

                    val gameToken = entity.gameToken
                    accountEntity.setToken(gameToken)

                    if ("Way_Email" == way) {
                        MDKOSTracker.traceVerify(VerifyEvent.verifyLoginType, 6)
                    } else {
                        MDKOSTracker.traceVerify(VerifyEvent.verifyLoginType, 13)
                    }

                    // 成功login到这里
                    LoginManager.getInstance().afterLogin(false, false, false, false, accountEntity, ageEntity, interfaceId, null)
                }

                override fun onError(e: Throwable) {
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, *arrayOf(e))
                        return
                    }
                    // grant takes no callback, so the base handler and the tracking code are all
                    // that happen on failure.
                    super.onError(e)

                    if ("Way_Email" == way) {
                        MDKOSTracker.traceVerify(VerifyEvent.verifyLoginType, 7)
                    } else {
                        MDKOSTracker.traceVerify(VerifyEvent.verifyLoginType, 14)
                    }
                }
            })
        compositeSubscription.add(mSubscription)
    }

    fun pluginOnBack() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, *ArrayHelper.EMPTY)
            return
        }
        // Going back closes this screen and reopens the "Login.OverseaAccountLogin" interface.
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        MDKOSTracker.trackLogin(1, 1)
    }

    override fun onSuccess(result: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, *arrayOf(result))
            return
        }

        // A null or empty captcha result is ignored, and no request is made.
        if (TextUtils.isEmpty(result)) {
            return
        }
        // Throws JSONException if the result is not a JSON object.
        val jsonObject = JSONObject(result!!)
        // Only the email-verify interface id selects Way_Email. Any other id is treated as
        // Way_BindMobile.
        val way = if (interfaceId == "Login.OverseaNewDeviceEmailVerify") {
            "Way_Email"
        } else {
            "Way_BindMobile"
        }
        // With no temporary account, the captcha result is dropped.
        SdkConfig.getInstance().getTempAccountEntity()?.run {

            // getString throws JSONException if any of the three geetest keys is missing.
            val challenge = jsonObject.getString("geetest_challenge")
            val seccode = jsonObject.getString("geetest_seccode")
            val validate = jsonObject.getString("geetest_validate")

            // The request id comes from the GeeTest parameters saved by check. If geeJson is set
            // but lacks request_id, getString throws.
            preGrant(this, way, geeJson?.getString("request_id"), challenge, seccode, validate, checkINormalCallback)
        }

    }
}
