/*
 * Supplies the presenter for the account-selection UI registered under the key
 * "Login.OverseaAccountListLogin". Each subclass lazily creates its own presenter and calls
 * onCreate on first access. The companion's presenter getter looks up the event currently
 * registered under that key and uses its presenter, falling back to a separate shared companion
 * presenter when no such event is registered.
 */
package com.dalvivex.sdk.platform.pluginui.selectaccount

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager

abstract class SelectAccountComboUIEvent :
    AbstractComboUIEvent<SelectAccountPluginPresenter>("Login.OverseaAccountListLogin") {

    /**
     * A synchronized lazy means concurrent first reads get one instance, and onCreate runs once
     * per event object.
     */
    override val lifecyclePresenter: SelectAccountPluginPresenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SelectAccountPluginPresenter().also { it.onCreate() }
    }

    companion object {

        const val ITEM_ACTION_CHOOSE = "items_action_index";
        const val ITEM_ACTION_DELETE = "items_delete_action_index";

        private val uiPluginPresenterDelegate by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SelectAccountPluginPresenter().also { it.onCreate() }
        }

        private val uiPluginPresenter: SelectAccountPluginPresenter
            get() = uiPluginPresenterDelegate

        /**
         * This is resolved on every read, so replacing the registered event changes which
         * presenter callers receive.
         */
        val presenter: SelectAccountPluginPresenter
            get() = when (val event = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")) {
                is SelectAccountComboUIEvent -> event.lifecyclePresenter
                else -> uiPluginPresenter
            }

        fun prepareUI() {
        }
    }
}
