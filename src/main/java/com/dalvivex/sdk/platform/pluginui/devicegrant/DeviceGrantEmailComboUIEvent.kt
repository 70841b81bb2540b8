/*
 * Builds the email step of new-device verification. prepareUI registers text, input and button
 * elements on the UI event registered under "Login.OverseaNewDeviceEmailVerify", and each button
 * callback routes to a DeviceGrantPluginPresenter. getPresenter returns the presenter owned by the
 * registered event when that event is a DeviceGrantEmailComboUIEvent, and otherwise a fallback
 * shared through the companion. The companion's pendingBundle carries age-gate values into the
 * grant call, and when the user switches it carries the chosen way and switchability to the phone
 * verification screen. The prompt text and the switch flag are computed from SdkConfig's temp
 * account when prepareUI runs, so that account should be set before the call.
 */
package com.dalvivex.sdk.platform.pluginui.devicegrant

import android.os.Bundle
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.web.WebManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker

abstract class DeviceGrantEmailComboUIEvent :
    AbstractComboUIEvent<DeviceGrantPluginPresenter>("Login.OverseaNewDeviceEmailVerify") {

    /**
     * Created on first access and started with onCreate right away, so each event instance gets
     * its own started presenter.
     */
    override val lifecyclePresenter by lazy {
        DeviceGrantPluginPresenter(
            "Login.OverseaNewDeviceEmailVerify"
        ).apply {
            onCreate()
        }
    }

    companion object {
        /**
         * Fallback presenter, created and started once for the whole companion. getPresenter
         * returns it whenever the registered event is not of this type.
         */
        private val uiPluginPresenter by lazy {
            DeviceGrantPluginPresenter(
                "Login.OverseaNewDeviceEmailVerify"
            ).apply {
                onCreate()
            }
        }

        /**
         * Shared mutable state across all instances. NextButton reads it at click time, and
         * SwitchButton replaces it before showing the phone screen. When it is null, no age entity
         * is sent and the switch starts from an empty bundle.
         */
        var pendingBundle: Bundle? = null

        /**
         * The presenter is resolved again on every call, so a click uses whichever event is
         * registered at that moment.
         */
        fun getPresenter(): DeviceGrantPluginPresenter {
            val event = ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDeviceEmailVerify")
            if (event !is DeviceGrantEmailComboUIEvent) {
                return uiPluginPresenter
            }
            return event.lifecyclePresenter
        }

        fun prepareUI() {
            val element = ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDeviceEmailVerify").elementsManager()
            // Resolved once here and captured only by BackButton. The other buttons call
            // getPresenter when clicked, so back keeps the presenter found at registration time.
            val pluginPresenter = getPresenter()

            element.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDeviceEmailVerify.Message",
                    { _, _ -> },
                    OSTools.getString("suggest_device_grant"),
                    true,
                    null
                )
            )

            element.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDeviceEmailVerify.Email",
                    { _, _ -> },
                    "${OSTools.getString("tips_prefix_verify_email")}\n${SdkConfig.getInstance().tempAccountEntity?.email}",
                    true,
                    null
                )
            )

            element.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDeviceEmailVerify.CaptchaInput",
                    { _, _ -> },
                    "",
                    true,
                    OSTools.getString("input_mail_capture")
                )
            )

            element.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDeviceEmailVerify.NextButton",
                    { input, _ ->
                        input?.let {
                            // These keys are read when the button is clicked, so a bundle assigned
                            // after prepareUI is still picked up.
                            val ageGateTime = pendingBundle?.getString("age_gate_time")
                            val ageGatePayload = pendingBundle?.getString("age_gate_payload")
                            val ageGateThirdPartyReg = pendingBundle?.getBoolean("age_gate_third_party_reg")
                            // An age entity exists only when a payload is present. For example, a
                            // bundle holding only a time gives null. A payload without a time
                            // gives an entity with an empty time.
                            val ageGateEntity = if (ageGatePayload.isNullOrEmpty()) null else {
                                AgeEntity(
                                    ageGateTime.orEmpty(),
                                    ageGatePayload,
                                    ageGateThirdPartyReg ?: false
                                )
                            }

                            // A null input skips the grant entirely. Otherwise the value under
                            // "captcha" is sent together with the temp account and the email way.
                            getPresenter().grant(
                                input.getString("captcha"),
                                SdkConfig.getInstance().tempAccountEntity,
                                "Way_Email",
                                ageGateEntity
                            )
                        }
                    },
                    OSTools.getString("next"),
                    true,
                    null
                )
            )

            element.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDeviceEmailVerify.GetCaptchaButton",
                    { _, callback ->
                        SdkConfig.getInstance().tempAccountEntity.let {
                            // The element's callback is handed to the presenter, so the presenter
                            // reports the code request's outcome back to this button.
                            getPresenter().check(
                                it.email,
                                it.mobile,
                                "Way_Email",
                                callback
                            )
                        }
                    },
                    OSTools.getString("input_get_code"),
                    true,
                    null
                )
            )

            // Opens the grant help page in the SDK web view. No other state on this screen
            // changes.
            element.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDeviceEmailVerify.QuestionButton",
                    { _, _ ->
                        WebManager.getInstance().load(
                            MDKOverSeaDomain.getGrantHelpUrl(),
                            "",
                            null,
                            ""
                        )
                    },
                    "",
                    true,
                    null
                )
            )

            element.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDeviceEmailVerify.BackButton",
                    { _, _ ->
                        pluginPresenter.pluginOnBack()
                    },
                    "",
                    true,
                    null
                )
            )
            // Switching to phone verification is offered only when both an email and a mobile are bound
            val acceptSwitch = !SdkConfig.getInstance().tempAccountEntity?.email
                .isNullOrEmpty() && !SdkConfig.getInstance().tempAccountEntity?.mobile.isNullOrEmpty()
            // acceptSwitch is passed in the slot where every other element passes true.
            element.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaNewDeviceEmailVerify.SwitchButton",
                    { _, _ ->
                        ReplaceableUIManager.closeUserInterface(
                            "Login.OverseaNewDeviceEmailVerify"
                        )
                        // This copies the current pendingBundle, so any age-gate values it held
                        // are still available once the user switches to phone verification.
                        val bundle = pendingBundle?.let { Bundle(it) } ?: Bundle()
                        // The way key tells the next screen to verify by mobile. The switchable
                        // flag is taken from the presenter at click time.
                        bundle.putString("device_grant_way", "Way_BindMobile")
                        bundle.putBoolean("device_grant_switchable", getPresenter().switchAble)
                        // pendingBundle is assigned before showUI, so the phone screen can read it
                        // when it opens.
                        pendingBundle = bundle
                        ReplaceableUIManager.getInterfaceEvent(
                            "Login.OverseaNewDevicePhoneVerify"
                        ).showUI()
                        // The switch is recorded for tracking only after the phone screen has been
                        // asked to show.
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            8
                        )
                    },
                    OSTools.getString("other_way_verification"),
                    acceptSwitch,
                    null
                )
            )
        }
    }
}
