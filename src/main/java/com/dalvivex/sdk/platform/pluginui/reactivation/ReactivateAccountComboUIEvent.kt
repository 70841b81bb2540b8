/*
 * Builds the reactivation screen's three elements (notice text, cancel button and confirm button)
 * under the "Login.Reactivation" event, and chooses which presenter handles the confirm tap.
 * Presenter lookup prefers the lifecycle presenter of a ReactivateAccountComboUIEvent registered
 * with ReplaceableUIManager. Otherwise it falls back to one companion-level presenter that is
 * created lazily. Both paths build the Passport variant when PassportOSHelper.isOpenPassport() is
 * true, and both call onCreate() before handing the presenter out. prepareUI() reads
 * elementsManager() from whatever event is registered for "Login.Reactivation", so such an event
 * must exist before it runs.
 */
package com.dalvivex.sdk.platform.pluginui.reactivation

import android.os.Bundle
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.router.MDKOSRouter

/**
 * 重新激活账号 界面抽象类
 */
abstract class ReactivateAccountComboUIEvent : AbstractComboUIEvent<ReactivateAccountPluginPresenter>("Login.Reactivation") {

    companion object {
        var pendingBundle: Bundle? = null

        private val uiPluginPresenter: ReactivateAccountPluginPresenter
            get() = uiPluginPresenterDelegate.value

        /**
         * Built once on first read of uiPluginPresenter. The Passport check runs only at that
         * moment, so a later change in isOpenPassport() does not replace the shared instance.
         */
        private val uiPluginPresenterDelegate = lazy {
            return@lazy if (PassportOSHelper.isOpenPassport()) {
                val presenter = PassportReactivateAccountPluginPresenter()
                presenter.onCreate()
                presenter
            } else {
                val presenter = ReactivateAccountPluginPresenter()
                presenter.onCreate()
                presenter
            }
        }

        /**
         * Resolved again on every read. For example, a registered ReactivateAccountComboUIEvent
         * subclass yields its own lifecyclePresenter, while any other registered event type yields
         * the shared fallback.
         */
        val presenter: ReactivateAccountPluginPresenter
            get() {
                val manager = ReplaceableUIManager.getInterfaceEvent("Login.Reactivation")
                return if (manager is ReactivateAccountComboUIEvent) {
                    manager.lifecyclePresenter
                } else {
                    uiPluginPresenter
                }
            }

        fun prepareUI() {
            val manager = ReplaceableUIManager.getInterfaceEvent("Login.Reactivation").elementsManager()

            // Read once while the elements are built, so the confirm callback keeps calling this
            // same instance even if the registered event changes afterwards.
            val presenter = presenter
            val noticeText = OSTools.getString("reactivate_accoun_notice_os")
            // The empty callback makes this element display-only, showing just the notice string.
            val notice = ComboElementFactory.baseElement("Login.Reactivation.Message", { _, _ -> }, noticeText, true, null)
            manager.registerElement(notice)

            val cancelText = OSTools.getString("cancel")
            // Cancel leaves through the router without sending any request.
            val cancel = ComboElementFactory.baseElement("Login.Reactivation.CancelButton", { _, _ ->
                MDKOSRouter.backFromReactivateAccount()
            }, cancelText, true, null)
            manager.registerElement(cancel)

            val confirmText = OSTools.getString("reactivate_account")
            val login = ComboElementFactory.baseElement("Login.Reactivation.ConfirmButton", { _, _ ->
                presenter.reactivate()
            }, confirmText, true, null)
            manager.registerElement(login)
        }
    }

    override val lifecyclePresenter: ReactivateAccountPluginPresenter
        get() = lifecyclePresenterDelegate.value

    /**
     * One presenter per event instance, created and given onCreate() on the first read of
     * lifecyclePresenter.
     */
    private val lifecyclePresenterDelegate = lazy {
        return@lazy if (PassportOSHelper.isOpenPassport()) {
            val presenter = PassportReactivateAccountPluginPresenter()
            presenter.onCreate()
            presenter
        } else {
            val presenter = ReactivateAccountPluginPresenter()
            presenter.onCreate()
            presenter
        }
    }
}
