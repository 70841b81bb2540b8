/*
 * Builds the new-device phone verification screen by registering its elements under the
 * "Login.OverseaNewDevicePhoneVerify" key with ReplaceableUIManager. prepareUI must run before the
 * screen is shown, because it fills the element manager of the event registered under that key.
 * Its button handlers pass the account in SdkConfig's tempAccountEntity to a
 * DeviceGrantPluginPresenter: GetCaptchaButton calls check to request a code, and NextButton calls
 * grant with the entered code. SwitchButton closes this screen and opens the email verification
 * screen.
 */
package com.dalvivex.sdk.platform.pluginui.devicegrant

import android.os.Bundle
import android.text.TextUtils
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.web.WebManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker

internal abstract class DeviceGrantPhoneComboUIEvent :
    AbstractComboUIEvent<DeviceGrantPluginPresenter>("Login.OverseaNewDevicePhoneVerify") {

    /**
     * Created on first access, and onCreate runs once at that point, so the presenter is ready
     * when it is first returned.
     */
    override val lifecyclePresenter: DeviceGrantPluginPresenter by lazy {
        DeviceGrantPluginPresenter("Login.OverseaNewDevicePhoneVerify").apply { onCreate() }
    }

    companion object {
        fun getPresenter(): DeviceGrantPluginPresenter {
            // If the event registered under this key is not of this type, the cast yields null and
            // the companion's fallback presenter is returned instead.
            val event =
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDevicePhoneVerify")
                    as? DeviceGrantPhoneComboUIEvent
                    ?: return uiPluginPresenter
            return event.lifecyclePresenter
        }

        // Fallback presenter used when no replaceable UI event of this type is registered
        private val uiPluginPresenter: DeviceGrantPluginPresenter by lazy {
            DeviceGrantPluginPresenter("Login.OverseaNewDevicePhoneVerify").apply { onCreate() }
        }

        /**
         * The SwitchButton handler below writes this bundle with the next verification way and the
         * presenter's switchAble flag. Code in this file never reads it.
         */
        var pendingBundle: Bundle? = null

        /**
         * 预先注册生成UI
         */
        fun prepareUI() {
            // All elements below go into the manager of whichever event is registered under this
            // key when prepareUI runs.
            val requestManager =
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDevicePhoneVerify")
                    .elementsManager()
            // BackButton uses this presenter, resolved once at preparation time. The other
            // handlers call getPresenter() again on every click.
            val presenter = getPresenter()
            // elements 组装

            // -- Message
            val messageTips = OSTools.getString("suggest_device_grant")
            requestManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDevicePhoneVerify.Message",
                    { _, _ ->
                    },
                    messageTips, visible = true, hint = null
                )
            )
            // The label is a prefix, a newline, then "(+areaCode)  " and the mobile number. For
            // example, area code 44 and mobile 7700 give "...\n(+44)  7700". A null
            // tempAccountEntity makes both values print as "null".
            var phoneTips =
                "${OSTools.getString("tips_prefix_verify_mobile")}\n(+" + "${SdkConfig.getInstance().tempAccountEntity?.areaCode}" + ")  "
            phoneTips += "${SdkConfig.getInstance().tempAccountEntity?.mobile}"
            // -- Phone
            requestManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDevicePhoneVerify.Phone",
                    { _, _ ->
                    },
                    phoneTips, visible = true, hint = null
                )
            )
            // -- CaptchaInput
            requestManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDevicePhoneVerify.CaptchaInput",
                    { _, _ ->
                    },
                    "", visible = true, hint = OSTools.getString("input_mail_capture")
                )
            )
            val nextButtonTips = OSTools.getString("next")

            // -- NextButton
            requestManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDevicePhoneVerify.NextButton",
                    { jsonObject, _ ->
                        jsonObject ?: return@baseElement
                        // An age-gate entity is built only when the email screen's pendingBundle
                        // has a non-empty "age_gate_payload". In that case a missing time becomes
                        // an empty string and a missing third-party flag becomes false. Otherwise
                        // grant receives null.
                        val ageGateEntity = if (DeviceGrantEmailComboUIEvent.pendingBundle
                                ?.getString("age_gate_payload")
                                .isNullOrEmpty()
                        ) null else AgeEntity(
                            DeviceGrantEmailComboUIEvent.pendingBundle?.getString("age_gate_time").orEmpty(),
                            DeviceGrantEmailComboUIEvent.pendingBundle?.getString("age_gate_payload").orEmpty(),
                            DeviceGrantEmailComboUIEvent.pendingBundle
                                ?.getBoolean("age_gate_third_party_reg") ?: false
                        )
                        // The code typed by the user comes from the "captcha" key of the element's
                        // JSON, and the verification way is fixed to "Way_BindMobile".
                        getPresenter().grant(
                            jsonObject.getString("captcha"),
                            SdkConfig.getInstance().tempAccountEntity,
                            "Way_BindMobile",
                            ageGateEntity
                        )
                    },
                    nextButtonTips, visible = true, hint = null
                )
            )

            val getCaptchaButtonTips = OSTools.getString("input_get_code")
            // -- GetCaptchaButton
            requestManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDevicePhoneVerify.GetCaptchaButton",
                    { _, callback ->
                        val tempAccountEntity = SdkConfig.getInstance().tempAccountEntity
                        // Both the email and the mobile number are passed with the phone way. The
                        // element's callback is handed on so the presenter can report the result
                        // back to the button.
                        getPresenter().check(
                            tempAccountEntity.email,
                            tempAccountEntity.mobile,
                            "Way_BindMobile",
                            callback
                        )
                    },
                    getCaptchaButtonTips, visible = true, hint = null
                )
            )
            // -- QuestionButton
            requestManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDevicePhoneVerify.QuestionButton",
                    { _, _ ->
                        WebManager.getInstance().load(MDKOverSeaDomain.getGrantHelpUrl(), "", null, "")
                    },
                    "", visible = true, hint = null
                )
            )
            // -- BackButton
            requestManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDevicePhoneVerify.BackButton",
                    { _, _ ->
                        presenter.pluginOnBack()
                    },
                    "", visible = true, hint = null
                )
            )
            // SwitchButton is shown only when the account has both an email and a mobile number.
            // This is checked once, when the element is registered, not on each display.
            val switchButtonTips = OSTools.getString("other_way_verification")
            // -- SwitchButton
            requestManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDevicePhoneVerify.SwitchButton",
                    { _, _ ->
                        ReplaceableUIManager.closeUserInterface("Login.OverseaNewDevicePhoneVerify")
                        // Closing this screen comes before the bundle is written and before the
                        // email screen is shown. That way the email screen can find the way
                        // "Way_Email" and the switchable flag when it opens.
                        pendingBundle = Bundle().apply {
                            putString("device_grant_way", "Way_Email")
                            putBoolean(
                                "device_grant_switchable",
                                getPresenter().switchAble
                            )
                        }
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDeviceEmailVerify")
                            .showUI()
                        // Records one verify-login-type event each time the user switches ways.
                        MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, 1)
                    },
                    switchButtonTips,
                    visible = (!TextUtils.isEmpty(SdkConfig.getInstance().tempAccountEntity?.email) && !TextUtils.isEmpty(SdkConfig.getInstance().tempAccountEntity?.mobile)),
                    hint = null
                )
            )
        }
    }
}
