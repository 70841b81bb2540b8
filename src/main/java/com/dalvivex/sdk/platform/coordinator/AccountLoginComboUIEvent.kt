/*
 * Supplies the account-login presenter for the replaceable UI slot "Login.OverseaAccountLogin".
 * Both the lazy property and the companion lookup build a PassportAccountLoginPresenter when
 * PassportOSHelper.isOpenPassport() is true, else an AccountLoginPresenter, and call onCreate() on
 * it before handing it out.
 */
package com.dalvivex.sdk.platform.coordinator

import android.os.Bundle
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.module.login.AccountLoginPresenter
import com.dalvivex.sdk.platform.module.login.passport.PassportAccountLoginPresenter

abstract class AccountLoginComboUIEvent :
    AbstractComboUIEvent<AccountLoginPresenter>("Login.OverseaAccountLogin") {
    /**
     * Built on first access only, so onCreate() runs once per event instance and the passport flag
     * is read at that moment, not when the event is constructed.
     */
    override val lifecyclePresenter: AccountLoginPresenter by lazy {
        if (PassportOSHelper.isOpenPassport()) {
            PassportLogUtil.d("init lifecyclePresenter PassportAccountLoginPresenter.")
            PassportAccountLoginPresenter()
        } else {
            AccountLoginPresenter()
        }.apply { onCreate() }
    }

    companion object {
        fun getPresenter(): AccountLoginPresenter {
            val accountLoginComboUIEvent =
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                    .let { if (it == null || it !is AccountLoginComboUIEvent) null else it }
            // With no registered event of this type, a new presenter is built on every call and
            // not kept, so two calls return two separate instances.
            if (accountLoginComboUIEvent == null) {
                val presenter = if (PassportOSHelper.isOpenPassport()) {
                    PassportLogUtil.d("getPresenter PassportAccountLoginPresenter.")
                    PassportAccountLoginPresenter()
                } else {
                    AccountLoginPresenter()
                }
                presenter.onCreate()
                return presenter
            }

            // The registered event's lazy presenter is reused, so its onCreate() is not repeated.
            return accountLoginComboUIEvent.lifecyclePresenter
        }

        // Nothing needs to be registered before showing the login UI.
        fun prepareUI() {
        }

        /**
         * Lives in the companion, so one value is shared by every instance; it starts as null.
         */
        var pendingBundle: Bundle? = null
    }
}
