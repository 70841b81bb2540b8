/*
 * Supplies the defaults every overseas channel module inherits, and routes combo login through
 * ComboLoginManager. Role, server and level are read from SDKData's game data on each access, so
 * they follow whatever the game last reported. startComboLogin wraps the game's callback. On
 * success it passes the verify entity straight on. On failure it first logs the channel out,
 * unless the channel's logout type opens a dialog, and then reports the code and message.
 */
package com.landaren.combo.account.os

import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.torvinor.module.platform.data.SDKData
import org.json.JSONObject

/** What every OS channel shares: combo login verification and the members a channel may leave as they are. */
abstract class BaseOSAccountModule : IChannelModule, IOSChannelModule, IGameLifecycle {
    /**
     * Read fresh on every get and not cached, so a role or server switch shows up without
     * resetting the module.
     */
    override val roleId: String? get() = SDKData.getInstance().gameData.roleId
    override val serverId: String? get() = SDKData.getInstance().gameData.serverId
    override val roleLevel: String? get() = SDKData.getInstance().gameData.roleLevel

    override fun hasForum(): Boolean = false
    override fun openForum() {}
    override fun hasCustomerService(): Boolean = false
    override fun openCustomerService() {}
    override fun hasScanLogin(): Boolean = false
    override fun openScanCode(params: String) {}
    override fun getAccountName(): String? = getAsteriskAccountName()
    override fun setAccount(uid: String?, token: String?, account: String?) {}
    override fun createRole() {}
    /**
     * Goes straight to the channel's own logout with the same callback.
     */
    override fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback) = logout(callback)
    /**
     * Reports success at once with the message "exit" and does nothing else.
     */
    override fun exitGame(callback: IAccountModule.IExitCallback) = callback.onSuccess("exit")

    fun comboLoginVerify(json: JSONObject, callback: ComboLoginManager.IComboLoginVerifyCallback) =
        ComboLoginManager.loginVerify(json, callback)

    fun startComboLogin(json: JSONObject, callback: ComboLoginManager.IComboLoginCallback) =
        ComboLoginManager.loginVerify(json, object : ComboLoginManager.IComboLoginVerifyCallback {
            override fun onSuccess(verifyEntity: com.torvinor.module.platform.PlatformApiServer.LoginVerifyEntity) =
                callback.onSuccess(verifyEntity)

            override fun onFailed(code: Int, message: String) {
                // The logout runs before the failure callback, so the game hears of the failure
                // after the channel is already logged out; with the dialog logout type, no logout
                // is made here.
                if (logoutType() != IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG) logout(null)
                callback.onFailed(code, message)
            }
        })
}
