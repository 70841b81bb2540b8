/*
 * Builds the overseas phone-number verification screen for the combo UI plugin system under the
 * event key "Login.OverseaVerifyPhoneNumber". Subclasses supply a lazily created presenter, and
 * the companion picks which presenter to use: the registered event's own presenter if that event
 * is this type, otherwise a shared fallback. prepareUI registers seven elements with the
 * registered event's elements manager, and the button callbacks forward user actions to that
 * presenter. The close button's flag comes from the product config key disable_email_bind_skip.
 */
package com.dalvivex.sdk.platform.pluginui.bindemail

import android.os.Bundle
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig

/**
 * 海外的验证手机号
 *
 */
public abstract class VerifyPhoneNumberComboUIEvent :
    AbstractComboUIEvent<VerifyPhonePluginPresenter>(
        "Login.OverseaVerifyPhoneNumber"
    ) {
    /**
     * Built on first access, with onCreate run exactly once, so each event instance owns its own
     * presenter.
     */
    override val lifecyclePresenter: VerifyPhonePluginPresenter by lazy {
        VerifyPhonePluginPresenter().apply {
            onCreate()
        }
    }

    public companion object {
        public var pendingBundle: Bundle? = null

        /**
         * Process-wide fallback, created and initialised once on first use and then reused for
         * every lookup that does not find this event type.
         */
        private val uiPluginPresenter: VerifyPhonePluginPresenter by lazy {
            VerifyPhonePluginPresenter().apply {
                onCreate()
            }
        }

        /**
         * Looks up whatever event is registered under the key on every call, so the result follows
         * the current registration.
         */
        public fun getPresenter(): VerifyPhonePluginPresenter {
            //如果没有指定，默认走兼容逻辑
            val interfaceEvent =
                ReplaceableUIManager.getInterfaceEvent(
                    "Login.OverseaVerifyPhoneNumber"
                )
            // The is check also routes a null result to the fallback.
            if (interfaceEvent !is VerifyPhoneNumberComboUIEvent) {
                return uiPluginPresenter
            } else {
                return interfaceEvent.lifecyclePresenter
            }
        }

        /**
         * Resolves the presenter once, so every callback registered below shares the same instance
         * captured at this call.
         */
        public fun prepareUI() {
            val elementsManager =
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaVerifyPhoneNumber")
                    .elementsManager()
            val presenter = getPresenter()
            // Defaults to false when the key is missing or holds a non-Boolean, so a string "true"
            // still yields false.
            val disabledSkip =
                if (ConfigCenter.prodConfig().config.containsKey("disable_email_bind_skip") && ConfigCenter.prodConfig().config["disable_email_bind_skip"] is Boolean) {
                    ConfigCenter.prodConfig().config["disable_email_bind_skip"] as Boolean
                } else {
                    false
                }

            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaVerifyPhoneNumber.Message",
                    { data, callback ->
                    },
                    OSTools.getString("suggest_verify_phone"),
                    true,
                    null
                )
            )

            // Text is the tip, a newline, then area code and mobile, e.g. area code 1 and mobile
            // 5550100 give "(+1)  5550100" on the second line.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaVerifyPhoneNumber.PhoneNumber",
                    { data, callback ->
                    },
                    OSTools.getString("tips_prefix_verify_mobile") + "\n(+" + SdkConfig.getInstance().currentAccountEntity?.areaCode + ")  " + SdkConfig.getInstance().currentAccountEntity?.mobile,
                    true,
                    null
                )
            )

            // The only element here that passes a non-null last argument, a localized string, with
            // empty text.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaVerifyPhoneNumber.CaptchaInput",
                    { data, callback ->
                    },
                    "",
                    true,
                    OSTools.getString("input_mail_capture")
                )
            )

            // Passes the element's callback straight through, so the presenter reports the captcha
            // request result via it.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaVerifyPhoneNumber.GetCaptchaButton",
                    { data, callback ->
                        presenter.check(callback)
                    },
                    OSTools.getString("input_get_code"),
                    true,
                    null
                )
            )

            // Reads the entered code from the "captcha" key of the data Bundle, and a null Bundle
            // sends null to the presenter.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaVerifyPhoneNumber.NextButton",
                    { data, callback ->
                        presenter.verifyMobileCaptcha(data?.getString("captcha"))
                    },
                    OSTools.getString("next"),
                    true,
                    null
                )
            )

            // The flag argument the other elements set to true is false here when
            // disable_email_bind_skip is true.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaVerifyPhoneNumber.CloseButton",
                    { _, _ ->
                        presenter.pluginOnClose()
                    },
                    "",
                    !disabledSkip,
                    null
                )
            )

            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaVerifyPhoneNumber.BackButton",
                    { _, _ ->
                        presenter.pluginOnBack()
                    },
                    "",
                    true,
                    null
                )
            )
        }
    }
}
