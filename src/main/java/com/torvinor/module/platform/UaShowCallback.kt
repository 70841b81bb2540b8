/*
 * Each agreement outcome, and onShown, dismisses the loading dialog over the activity that
 * SDKConfig holds, so the dialog does not stay above the agreement screen. When loginCallback is
 * null, the game hears nothing.
 */
package com.torvinor.module.platform

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.view.ProgressViewUtils
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IUAModule

/** Finishes a verified login once the user agreement screen is accepted or skipped; a refusal logs out. */
class UaShowCallback(
    private val loginCallback: IAccountModule.ILoginCallback?,
    private val loginRsp: IAccountModule.ComboLoginResponseEntity,
    private val accountModule: IChannelModule
) : IUAModule.IUACallback {
    private fun hide() = ProgressViewUtils.hide(SDKConfig.getInstance().activity)

    override fun onShown() = hide()

    override fun onSkip(reason: String) {
        loginCallback?.onSuccess("login success", loginRsp)
        hide()
    }

    override fun onAccept() {
        loginCallback?.onSuccess("login success", loginRsp)
        hide()
    }

    override fun onRefuse() {
        loginCallback?.onCancel()
        hide()
        // Logout runs after the cancel has been reported, and it has no callback of its own.
        accountModule.logout(null)
    }
}
