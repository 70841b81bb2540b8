/*
 * Binds the replaceable UI registered as "Login.OverseaBindAccount" to a
 * BindAccountPluginPresenter. prepareUI looks up that event's elements manager and registers back,
 * close, input, forgot-password and link elements, routing button actions to the presenter or, for
 * forgot password, to WebManager. The presenter comes from the registered event when it is a
 * BindAccountComboUIEvent, otherwise from a shared companion instance, and either one is created
 * lazily with onCreate already called.
 */
package com.dalvivex.sdk.platform.pluginui.bindaccount

import android.os.Bundle
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.web.WebManager
import org.json.JSONObject

abstract class BindAccountComboUIEvent :
    AbstractComboUIEvent<BindAccountPluginPresenter>("Login.OverseaBindAccount") {

    /**
     * Created on first access, one per event instance, with onCreate run before it is returned.
     */
    override val lifecyclePresenter: BindAccountPluginPresenter by lazy { BindAccountPluginPresenter().apply { onCreate() } }

    companion object {

        /**
         * Fallback used when the event registered under this id is not a BindAccountComboUIEvent.
         */
        private val uiPluginPresenter: BindAccountPluginPresenter by lazy { BindAccountPluginPresenter().apply { onCreate() } }

        /**
         * Resolved on every read, so it follows whichever event ReplaceableUIManager holds under
         * this id at that moment.
         */
        val presenter: BindAccountPluginPresenter
            get() {
                val event = ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccount")
                return if (event !is BindAccountComboUIEvent) {
                    uiPluginPresenter
                } else event.lifecyclePresenter
            }

        var pendingBundle: Bundle? = null

        /**
         * Both the elements manager and the presenter come from the event registered under this id
         * at call time, and the presenter is captured by the callbacks, so later changes to the
         * registered event do not redirect them.
         */
        fun prepareUI() {
            val eventsManager: IElementsManager =
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccount").elementsManager()
            /* backward button */
            val presenter: BindAccountPluginPresenter = Companion.presenter

            // Each element gets an id under the interface name and a handler. The input handlers
            // are empty. The link button reads "account" and "password" from the JSON value:
            // getString throws JSONException if either key is missing, and a null value skips the
            // lookup and passes null to check.
            eventsManager.registerElement(ComboElementFactory.baseElement(
                "Login.OverseaBindAccount.BackButton",
                { pValue: JSONObject?, cb: INormalCallback? ->
                    presenter.pluginBack()
                },
                "",
                true,
                null
            )
            )
            /* close button */
            eventsManager.registerElement(ComboElementFactory.baseElement(
                "Login.OverseaBindAccount.CloseButton",
                { pValue: JSONObject?, cb: INormalCallback? ->
                    presenter.pluginClose()
                },
                "",
                true,
                null
            )
            )

            /* account input */
            eventsManager.registerElement(ComboElementFactory.baseElement(
                "Login.OverseaBindAccount.UserNameInput",
                { pValue: JSONObject?, cb: INormalCallback? -> }, "", true, OSTools.getString("oversea_input_account")
            )
            )

            /* password input */
            eventsManager.registerElement(ComboElementFactory.baseElement(
                "Login.OverseaBindAccount.PasswordInput",
                { pValue: JSONObject?, cb: INormalCallback? -> }, "", true, OSTools.getString("input_password")
            )
            )

            /* forgot password button */
            eventsManager.registerElement(ComboElementFactory.baseElement(
                "Login.OverseaBindAccount.ForgotPasswordButton",
                { pValue: JSONObject?, cb: INormalCallback? ->
                    WebManager.getInstance().load(
                    MDKOverSeaDomain.getForgetUrl(true), "",
                    null, OSTools.getString("forget_pwd")
                )
                }, OSTools.getString("forget_pwd"), true, null
            )
            )
            /* link button */
            eventsManager.registerElement(ComboElementFactory.baseElement(
                "Login.OverseaBindAccount.LinkButton",
                { pValue: JSONObject?, cb: INormalCallback? ->
                    presenter.check(
                        pValue?.getString("account"),
                        pValue?.getString("password")
                    )
                },
                OSTools.getString("bind_confirm"),
                true,
                null
            )
            )
        }
    }
}
