/*
 * Routes the SDK's login, device-trust, binding and age-gate screens, choosing per call between a
 * replaceable plugin UI and a fallback SdkActivity. Most goto methods look up a named interface
 * event in ReplaceableUIManager; when it is a BridgeProxyUIEvent they close the account-login
 * screens (and usually the loading view), pass parameters through a pendingBundle property on the
 * target event class or through element text, then show it and record a tracker code. Otherwise
 * they build an Intent for SdkActivity whose "model" extra names the screen class, copy the same
 * parameters as extras and start it from the current activity. The age-gate routes start
 * activities without the plugin check. The backFrom methods reverse the plugin flow by closing one
 * UI and showing the account login.
 */
package com.dalvivex.sdk.platform.router

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.ListDevicesEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.pluginui.bindemail.BindEmailComboUIEvent
import com.dalvivex.sdk.platform.pluginui.bindemail.VerifyPhoneNumberComboUIEvent
import com.dalvivex.sdk.platform.pluginui.devicegrant.DeviceGrantEmailComboUIEvent
import com.dalvivex.sdk.platform.pluginui.devicegrant.DeviceGrantPhoneComboUIEvent
import com.dalvivex.sdk.platform.pluginui.deviceremind.DeviceRemindComboUIEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker

/**
 * Holds no fields of its own. Data reaches the next screen only through Intent extras, the
 * pendingBundle properties of the target event classes, or element text pushed with updateUI.
 */
object MDKOSRouter {
    /**
     * 跳转到重新激活账号页面
     * @param backModel 返回跳转的页面 activity路径
     */
    fun gotoReactivateAccount(backModel: String?) {
        // The runtime type of this lookup alone decides the path: only a BridgeProxyUIEvent takes
        // the plugin branch, and any other event type falls through to the SdkActivity route.
        val abstractComboUIEvent =
            ReplaceableUIManager.getInterfaceEvent("Login.Reactivation")
        if (abstractComboUIEvent is BridgeProxyUIEvent) {
            // The account-login, account-list and loading UIs are closed first so the reactivation
            // UI is not shown on top of them.
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                .closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                .closeUI()
            ReplaceableUIManager.getInterfaceEvent("Common.Loading")
                .closeUI()

            abstractComboUIEvent.showUI()
            // Code 1 marks showing the reactivation UI; backFromReactivateAccount records 5 on the
            // same tracker.
            MDKOSTracker.trackActive(1)
        } else {
            // The current activity supplies the Intent context and also launches it. The "model"
            // extra carries the fully qualified class name of the screen for SdkActivity.
            val topActivity = ComboApplication.getCurrentActivity()
            val reactivateAccount = Intent(
                ComboApplication.getCurrentActivity(),
                SdkActivity::class.java
            )
            reactivateAccount.putExtra("model", "com.dalvivex.sdk.platform.module.login.ReactivateAccountActivity")
            // TextUtils.isEmpty treats null and "" alike, so for either value the back_model extra
            // is simply absent.
            if (!TextUtils.isEmpty(backModel)) {
                reactivateAccount.putExtra("back_model", backModel)
            }
            // FLAG_ACTIVITY_CLEAR_TOP finishes anything above an existing SdkActivity in the task
            // instead of stacking a second one. FLAG_ACTIVITY_NEW_TASK lets the launch work from
            // any context.
            reactivateAccount.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            topActivity.startActivity(reactivateAccount)
        }
    }

    /**
     * 跳转到授信设备页面
     *
     * @param way 验证方式，"Way_Email" 为邮箱验证，其余为手机验证
     * @param switchAble 是否可以切换验证方式
     */
    fun gotoGrantDevice(
        way: String,
        switchAble: Boolean,
        vnRealNameRequired: Boolean,
        ageEntity: AgeEntity?
    ) {
        // Only the exact string "Way_Email" selects email verification. Any other value, including
        // "" or a different case, takes the phone branch.
        if (way == "Way_Email") {
            val abstractComboUIEvent =
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDeviceEmailVerify")
            if (abstractComboUIEvent is BridgeProxyUIEvent) {
                // Unlike the activity branch below, the plugin bundle carries no
                // vn_real_name_required value, so vnRealNameRequired is used only on the activity
                // path.
                val pendingBundle = Bundle()
                pendingBundle.putString("device_grant_way", way)
                pendingBundle.putBoolean("device_grant_switchable", switchAble)
                // The payload and time strings are copied only when both the entity and that field
                // are non-null. The third-party flag is copied whenever the entity exists.
                ageEntity?.ageGatePayload?.let { pendingBundle.putString("age_gate_payload", it) }
                ageEntity?.ageGateTime?.let { pendingBundle.putString("age_gate_time", it) }
                if (ageEntity != null) {
                    pendingBundle.putBoolean("age_gate_third_party_reg", ageEntity.isThirdPartyReg)
                }
                // hide account stack
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                    .closeUI()
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                    .closeUI()
                ReplaceableUIManager.getInterfaceEvent("Common.Loading")
                    .closeUI()
                // The bundle is assigned before showUI, so it is already in place when the
                // email-verify UI opens.
                DeviceGrantEmailComboUIEvent.pendingBundle = pendingBundle
                // Verify-login trace code 1 marks the email route; the phone branch records 8
                // instead.
                MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, 1)
                abstractComboUIEvent.showUI()
            } else {
                val topActivity = ComboApplication.getCurrentActivity()
                val email = Intent(topActivity, SdkActivity::class.java)
                email.putExtra("model", "com.dalvivex.sdk.platform.module.other.DeviceGrantActivity")
                email.putExtra("device_grant_way", way)
                email.putExtra("device_grant_switchable", switchAble)
                // vnRealNameRequired is forwarded only here and in the phone activity branch.
                email.putExtra("vn_real_name_required", vnRealNameRequired)
                ageEntity?.ageGatePayload?.let { email.putExtra("age_gate_payload", it) }
                ageEntity?.ageGateTime?.let { email.putExtra("age_gate_time", it) }
                if (ageEntity != null) {
                    email.putExtra("age_gate_third_party_reg", ageEntity.isThirdPartyReg)
                }
                email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                topActivity.startActivity(email)
            }
        } else {
            // Mirrors the email branch but uses the phone-verify key, DeviceGrantPhoneComboUIEvent
            // and trace code 8.
            val abstractComboUIEvent =
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDevicePhoneVerify")
            if (abstractComboUIEvent is BridgeProxyUIEvent) {
                val pendingBundle = Bundle()
                pendingBundle.putString("device_grant_way", way)
                pendingBundle.putBoolean("device_grant_switchable", switchAble)
                ageEntity?.ageGatePayload?.let { pendingBundle.putString("age_gate_payload", it) }
                ageEntity?.ageGateTime?.let { pendingBundle.putString("age_gate_time", it) }
                if (ageEntity != null) {
                    pendingBundle.putBoolean("age_gate_third_party_reg", ageEntity.isThirdPartyReg)
                }
                // hide account stack
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                    .closeUI()
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                    .closeUI()
                ReplaceableUIManager.getInterfaceEvent("Common.Loading")
                    .closeUI()
                // The phone event class has its own pendingBundle, separate from the email one, so
                // each branch writes only its own.
                DeviceGrantPhoneComboUIEvent.pendingBundle = pendingBundle
                MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, 8)
                abstractComboUIEvent.showUI()
            } else {
                val topActivity = ComboApplication.getCurrentActivity()
                val phone = Intent(topActivity, SdkActivity::class.java)
                // Both ways open the same DeviceGrantActivity. The screen's behaviour then depends
                // on the device_grant_way extra.
                phone.putExtra("model", "com.dalvivex.sdk.platform.module.other.DeviceGrantActivity")
                phone.putExtra("device_grant_way", way)
                phone.putExtra("device_grant_switchable", switchAble)
                phone.putExtra("vn_real_name_required", vnRealNameRequired)
                ageEntity?.ageGatePayload?.let { phone.putExtra("age_gate_payload", it) }
                ageEntity?.ageGateTime?.let { phone.putExtra("age_gate_time", it) }
                if (ageEntity != null) {
                    phone.putExtra("age_gate_third_party_reg", ageEntity.isThirdPartyReg)
                }
                phone.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                topActivity.startActivity(phone)
            }
        }
    }

    /**
     * 跳转到陌生设备页面
     *
     * @param entity 新设备信息
     * @param deviceList 可信设备列表
     */
    fun gotoDeviceRemind(entity: ListDevicesEntity?, deviceList: String) {
        // Opens the new-device alert. The plugin path receives both the entity and the
        // trusted-device text, while the activity path receives only the entity.
        val abstractComboUIEvent =
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaDeviceAlert")
        if (abstractComboUIEvent is BridgeProxyUIEvent) {
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                .closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                .closeUI()
            ReplaceableUIManager.getInterfaceEvent("Common.Loading")
                .closeUI()

            // A null entity is stored as a null Parcelable value. Because putParcelable compiles
            // here, ListDevicesEntity must implement Parcelable.
            val pendingBundle = Bundle()
            pendingBundle.putParcelable("device_remind_data", entity)
            DeviceRemindComboUIEvent.pendingBundle = pendingBundle

            // The DeviceList element gets deviceList as its text and is pushed with a one-element
            // updateUI call before showUI, so the alert opens already showing that text.
            val trustedDevice = abstractComboUIEvent.elementsManager().getElement("Login.OverseaDeviceAlert.DeviceList")
            trustedDevice.text = deviceList

            val elementList = mutableListOf<ComboElement>()
            elementList.add(trustedDevice)
            abstractComboUIEvent.updateUI(elementList)

            abstractComboUIEvent.showUI()
            // Foreign-device code (1, 1) records the alert being shown; backFromDeviceRemind
            // records (1, 4).
            MDKOSTracker.trackForeignDevice(1, 1)
        } else {
            val deviceRemind = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
            deviceRemind.putExtra("model", "com.dalvivex.sdk.platform.module.other.DeviceRemindActivity")
            // deviceList is not forwarded on this path.
            deviceRemind.putExtra("device_remind_data", entity)
            deviceRemind.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            ComboApplication.getCurrentActivity().startActivity(deviceRemind)
        }
    }

    /**
     * 跳转到绑定邮箱页面
     */
    fun gotoBindEmail() {
        // Source value 2 goes both into this bundle and, on the activity path, into the
        // bind_email_source extra.
        val pendingBundle = Bundle()
        pendingBundle.putInt("bind_email_source", 2)
        val abstractComboUIEvent: AbstractComboUIEvent<out IUILifecycle>
        val trackStart: String
        // A null or empty mobile on the current account selects email binding; any stored mobile
        // selects phone verification. For example, mobile "" leads to Login.OverseaBindEmail,
        // BindEmailActivity and trackBind(1, 8).
        if (TextUtils.isEmpty(SdkConfig.getInstance().getCurrentAccountEntity().getMobile())) {
            abstractComboUIEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindEmail")
            // The bundle is attached to the chosen event class even when the activity path is
            // taken later.
            BindEmailComboUIEvent.pendingBundle = pendingBundle
            // trackStart serves as both the fallback activity's model name and the switch for the
            // tracker code below.
            trackStart = "com.dalvivex.sdk.platform.module.bind.BindEmailActivity"
        } else {
            abstractComboUIEvent =
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaVerifyPhoneNumber")
            VerifyPhoneNumberComboUIEvent.pendingBundle = pendingBundle
            trackStart = "com.dalvivex.sdk.platform.module.bind.VerifyPhoneActivity"
        }
        if (abstractComboUIEvent is BridgeProxyUIEvent) {
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                .closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                .closeUI()
            ReplaceableUIManager.getInterfaceEvent("Common.Loading")
                .closeUI()

            abstractComboUIEvent.showUI()
            // Bind tracking records 8 for the email screen and 1 for phone verification.
            if (trackStart == "com.dalvivex.sdk.platform.module.bind.BindEmailActivity") {
                MDKOSTracker.trackBind(1, 8)
            } else {
                MDKOSTracker.trackBind(1, 1)
            }
        } else {
            val topActivity = ComboApplication.getCurrentActivity()
            val phone = Intent(topActivity, SdkActivity::class.java)
            phone.putExtra("model", trackStart)
            phone.putExtra("bind_email_source", 2)
            // setFlags replaces all existing flags rather than adding to them. On a fresh Intent
            // this gives the same flags as addFlags.
            phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            topActivity.startActivity(phone)
        }
    }

    /**
     * 跳转到游客账号绑定方式选择页面
     */
    fun gotoGuestBindSelect() {
        // Unlike the other plugin routes, this one leaves the Common.Loading UI open, closing only
        // the two account-login screens.
        val abstractComboUIEvent =
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccountPopup")
        if (abstractComboUIEvent is BridgeProxyUIEvent) {
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                .closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                .closeUI()
            abstractComboUIEvent.showUI()
        } else {
            val topActivity = ComboApplication.getCurrentActivity()
            val bindSelect = Intent(topActivity, SdkActivity::class.java)
            bindSelect.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindSelectActivity")
            bindSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            topActivity.startActivity(bindSelect)
        }
    }


    /**
     * 跳转到年龄校验页面
     * @param ageEntity 年龄验证数据
     */
    fun gotoAgeGateVerification(ageEntity: AgeEntity?) {
        // Always opens AgeVerifyActivity; no plugin lookup is made for this screen.
        val topActivity = ComboApplication.getCurrentActivity()
        val verify = Intent(topActivity, SdkActivity::class.java)
        verify.putExtra("model", "com.dalvivex.sdk.platform.module.other.AgeVerifyActivity")
        verify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // With a null entity all three extras are stored as null values. The flag is a nullable
        // Boolean, so it is stored as a boxed value rather than through the primitive boolean
        // overload.
        verify.putExtra("age_gate_payload", ageEntity?.ageGatePayload)
        verify.putExtra("age_gate_time", ageEntity?.ageGateTime)
        verify.putExtra("age_gate_third_party_reg", ageEntity?.isThirdPartyReg)
        topActivity.startActivity(verify)
    }

    /**
     * 跳转到生日选择界面
     * @param backModel 返回跳转的页面 activity路径
     */
    fun goToAgeGateDatePicker(
        backModel: String?,
        ageGatePayload: String,
        ageGateTicket: String,
        ageGateThirdReg:Boolean = false
    ) {
        // The account-login event is looked up only to test for the plugin UI. If it is present,
        // the account stack and loading view are closed, but the date picker opens as an activity
        // either way.
        var abstractComboUIEvent =
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
        if (abstractComboUIEvent is BridgeProxyUIEvent) {
            // hide account stack
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                .closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                .closeUI()
            ReplaceableUIManager.getInterfaceEvent("Common.Loading")
                .closeUI()
        }
        val topActivity = ComboApplication.getCurrentActivity()
        val birthday = Intent(topActivity, SdkActivity::class.java)
        birthday.putExtra("model", "com.dalvivex.sdk.platform.module.other.AgeInputActivity")
        // As in gotoReactivateAccount, a null or empty backModel leaves out the back_model extra.
        if (!TextUtils.isEmpty(backModel)) {
            birthday.putExtra("back_model", backModel)
        }
        birthday.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        birthday.putExtra("age_gate_payload", ageGatePayload)
        birthday.putExtra("age_gate_ticket", ageGateTicket)
        // Callers that omit ageGateThirdReg pass false.
        birthday.putExtra("age_gate_third_party_reg", ageGateThirdReg)
        topActivity.startActivity(birthday)
    }

    /**
     * Opens the age view-detail screen with back_model fixed to the email-input screen. An omitted
     * payload is sent as "", so the age_gate_payload extra is always present.
     */
    fun goToAgeGateViewDetail(ticketId: String, inputData: String, payload: String = ""){
        val topActivity = ComboApplication.getCurrentActivity()
        val detail = Intent(topActivity, SdkActivity::class.java)
        detail.putExtra("model", "com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeViewDetailActivity")
        detail.putExtra("back_model", "com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeEmailInputActivity")
        detail.putExtra("age_gate_ticket", ticketId)
        detail.putExtra("age_gate_input_data", inputData)
        detail.putExtra("age_gate_payload", payload)
        // Only FLAG_ACTIVITY_NEW_TASK is added here and in the routes below, without the
        // FLAG_ACTIVITY_CLEAR_TOP used by the routes above.
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        topActivity.startActivity(detail)
    }

    /**
     * 跳转到邮箱输入
     * @param ticketId
     */
    fun goToAgeGateVPCEmailInput(ticketId: String, inputData: String = "", fromViewDetail: Boolean = false, payload: String = "") {
        // The defaults send "" for inputData and payload and false for fromViewDetail, so all four
        // extras are always set.
        val topActivity = ComboApplication.getCurrentActivity()
        val emailInput = Intent(topActivity, SdkActivity::class.java)
        emailInput.putExtra("model", "com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeEmailInputActivity")
        emailInput.putExtra("age_gate_ticket", ticketId)
        emailInput.putExtra("age_gate_input_data", inputData)
        emailInput.putExtra("age_gate_from_view_detail", fromViewDetail)
        emailInput.putExtra("age_gate_payload", payload)
        emailInput.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        topActivity.startActivity(emailInput)
    }

    /**
     * 跳转到邮箱重发
     * @param ticketId
     * @param parentEmail 家长邮箱
     * @param coolDown 倒计时
     */
    fun goToAgeGateVPCEmailResend(ticketId: String, parentEmail: String, coolDown: Int, payload: String = "") {
        val topActivity = ComboApplication.getCurrentActivity()
        val emailResend = Intent(topActivity, SdkActivity::class.java)
        emailResend.putExtra("model", "com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeEmailResendActivity")
        emailResend.putExtra("age_gate_ticket", ticketId)
        emailResend.putExtra("age_gate_parent_email", parentEmail)
        // coolDown is passed through unchanged as an int extra.
        emailResend.putExtra("age_gate_cool_down", coolDown)
        emailResend.putExtra("age_gate_payload", payload)
        emailResend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        topActivity.startActivity(emailResend)
    }

    /**
     * 跳转到需要家长同意页面
     * @param ticketId
     * @param parentEmail 家长邮箱
     * @param coolDown 倒计时
     */
    fun goToAgeGateParentConsent(ticketId: String, parentEmail: String, coolDown: Int, payload: String = ""){
        val topActivity = ComboApplication.getCurrentActivity()
        val parentConsent = Intent(topActivity, SdkActivity::class.java)
        // Same extras as the resend route, but this launches the consent screen from the restrict
        // package.
        parentConsent.putExtra("model", "com.dalvivex.sdk.platform.module.pay.agegate.restrict.AgeParentConsentActivity")
        parentConsent.putExtra("age_gate_ticket", ticketId)
        parentConsent.putExtra("age_gate_parent_email", parentEmail)
        parentConsent.putExtra("age_gate_cool_down", coolDown)
        parentConsent.putExtra("age_gate_payload", payload)
        parentConsent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        topActivity.startActivity(parentConsent)
    }

    /**
     * 用来可从重新激活账号 跳转到 区域账号登录页面
     */
    fun backFromReactivateAccount() {
        // close reactivate UI and show login UI
        ReplaceableUIManager.getInterfaceEvent("Login.Reactivation").closeUI()
        // Code 5 on the reactivation tracker records leaving the reactivation UI; the reactivation
        // UI itself is closed on the line above.
        MDKOSTracker.trackActive(5)
        // The login UI flow is registered before the account-login event is fetched, filled and
        // shown.
        UIEventCoordinator.instance.registerLoginUIFlow()
        val abstractComboUIEvent: AbstractComboUIEvent<*> =
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
        // A reactivation user name prefills the account input and clears the password input. When
        // it is null no elements are updated, so the inputs keep whatever they held.
        val name = PassportOSHelper.getReactivateUserName()
        if (name != null) {
            val usernameElement: ComboElement =
                abstractComboUIEvent.elementsManager().getElement("Login.OverseaAccountLogin.AccountInput")
            usernameElement.text = name
            val passwordElement: ComboElement =
                abstractComboUIEvent.elementsManager().getElement("Login.OverseaAccountLogin.PasswordInput")
            passwordElement.text = ""
            val elementList: MutableList<ComboElement> = ArrayList()
            elementList.add(usernameElement)
            elementList.add(passwordElement)
            // Both elements are pushed in one updateUI call before showUI, so the login UI appears
            // already filled.
            abstractComboUIEvent.updateUI(elementList)
        }
        abstractComboUIEvent.showUI()
        MDKOSTracker.trackLogin(1, 1)
    }

    /**
     * Closes the bind-email UI and shows the account login, recording login code (1, 1) as the
     * other back routes do.
     */
    fun backFromBindEmail() {
        val abstractComboUIEvent =
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindEmail")
        abstractComboUIEvent.closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
            .showUI()
        MDKOSTracker.trackLogin(1, 1)
    }

    /**
     * Same return path as backFromBindEmail, but closes the phone-verification UI instead.
     */
    fun backFromVerifyPhone() {
        val abstractComboUIEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaVerifyPhoneNumber")
        abstractComboUIEvent.closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
            .showUI()
        MDKOSTracker.trackLogin(1, 1)
    }

    /**
     * Records foreign-device code (1, 4) between closing the alert and showing the account login,
     * then records login code (1, 1).
     */
    fun backFromDeviceRemind() {
        val abstractComboUIEvent =
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaDeviceAlert")
        abstractComboUIEvent.closeUI()
        MDKOSTracker.trackForeignDevice(1, 4)
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
            .showUI()
        MDKOSTracker.trackLogin(1, 1)
    }
}
