/*
 * Builds the overseas email-binding screen for the replaceable UI plugin keyed
 * "Login.OverseaBindEmail". prepareUI registers the screen's message, input and button elements
 * with the elements manager of whichever event is registered under that key, and wires each button
 * to a presenter chosen by getPresenter. The button handlers read the companion's ticket and
 * pendingBundle when clicked, not when registered, so those values must be set before the user
 * acts.
 */
package com.dalvivex.sdk.platform.pluginui.bindemail

import android.os.Bundle
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import org.json.JSONObject

abstract class BindEmailComboUIEvent : AbstractComboUIEvent<BindEmailPluginPresenter>("Login.OverseaBindEmail") {
    /**
     * Built on first access, with onCreate run once before any caller sees it.
     */
    override val lifecyclePresenter: BindEmailPluginPresenter by lazy {
        BindEmailPluginPresenter().apply {
            onCreate()
        }
    }

    companion object {
        /**
         * Fallback presenter shared by every call when the registered event is not a
         * BindEmailComboUIEvent.
         */
        private val uiPluginPresenter: BindEmailPluginPresenter by lazy {
            BindEmailPluginPresenter().apply {
                onCreate()
            }
        }

        /**
         * Passed unchanged to pluginBindEmail; a null value is forwarded as is.
         */
        var ticket: String? = null
        /**
         * Supplies bind_email_source; handlers use 2 when the bundle is null or lacks the key.
         */
        var pendingBundle: Bundle? = null

        fun getPresenter(): BindEmailPluginPresenter {
            with(ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindEmail")) {
                if (this !is BindEmailComboUIEvent) return uiPluginPresenter;
                return (this).lifecyclePresenter;
            }
        }

        fun prepareUI() {
            var elementsManager = ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindEmail").elementsManager();
            // Captured once here, so later clicks keep using this presenter even if the registered
            // event changes.
            val presenter = getPresenter()

            // When set, the close button is hidden so binding the email cannot be skipped
            val disableEmailBindSkip = ConfigCenter.prodConfig().config.run {
                // Only a real Boolean true hides the close button; a string "true" or a missing
                // key leaves skipping allowed.
                containsKey("disable_email_bind_skip") && get("disable_email_bind_skip") is Boolean && get("disable_email_bind_skip") as Boolean
            };
            elementsManager.registerElement(ComboElementFactory.baseElement("Login.OverseaBindEmail.Message", { jsonData: JSONObject?, callback: INormalCallback? -> }, OSTools.getString("suggest_bind_email"), true, null));
            elementsManager.registerElement(ComboElementFactory.baseElement("Login.OverseaBindEmail.EmailInput", { jsonData: JSONObject?, callback: INormalCallback? -> }, "", true, OSTools.getString("input_email")));
            elementsManager.registerElement(ComboElementFactory.baseElement("Login.OverseaBindEmail.CaptchaInput", { jsonData: JSONObject?, callback: INormalCallback? -> }, "", true, OSTools.getString("input_mail_capture")));
            // org.json getString throws if "email" is absent, while null jsonData yields a null
            // email that the empty check catches.
            elementsManager.registerElement(ComboElementFactory.baseElement("Login.OverseaBindEmail.GetCaptchaButton", { jsonData: JSONObject?, callback: INormalCallback? ->
                val email: String? = jsonData?.getString("email")
                if (email.isNullOrEmpty()) {
                    ReplaceableUIManager.showToast(OSTools.getString("email_empty"))
                    return@baseElement
                }
                presenter.check(pendingBundle?.getInt("bind_email_source", 2) ?: 2, email, callback)
            }, OSTools.getString("input_get_code"), true, null));
            elementsManager.registerElement(ComboElementFactory.baseElement("Login.OverseaBindEmail.BindEmailButton", { jsonData: JSONObject?, callback: INormalCallback? ->
                val email = jsonData?.getString("email")
                val captcha = jsonData?.getString("captcha")
                // Email and captcha go to the presenter without any empty check, unlike the
                // captcha button.
                presenter.pluginBindEmail(pendingBundle?.getInt("bind_email_source", 2) ?: 2, email, captcha, ticket)
            }, OSTools.getString("bind_email_oversea"), true, null));
            // The last flag hides this button when disableEmailBindSkip is true.
            elementsManager.registerElement(ComboElementFactory.baseElement("Login.OverseaBindEmail.CloseButton", { jsonData: JSONObject?, callback: INormalCallback? -> presenter.pluginOnClose(pendingBundle?.getInt("bind_email_source", 2) ?: 2) }, "", !disableEmailBindSkip, null));
            elementsManager.registerElement(ComboElementFactory.baseElement("Login.OverseaBindEmail.BackButton", { jsonData: JSONObject?, callback: INormalCallback? -> presenter.pluginOnBack() }, "", true, null));
        }
    }
}
