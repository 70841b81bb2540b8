/*
 * Handles the "Common.Confirm" dialog shown before logout. Every path closes the dialog first, and
 * then either cancels or performs the logout through channelModule with the same callback.
 */
package com.landaren.combo.account.os

import com.torvinor.module.platform.CommonUIManager
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

class LogoutConfirmAction(private val callback: IAccountModule.ILogoutCallback?) : CommonUIManager.IConfirmAction {
    override fun onLeftButtonClick(
        json: JSONObject?,
        normalCallback: INormalCallback?
    ) {
        ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
        // The left button and the back press both count as cancel. The callback is nullable, so a
        // null callback is simply not notified.
        callback?.onCancel()
    }

    override fun onRightButtonClick(
        json: JSONObject?,
        normalCallback: INormalCallback?
    ) {
        ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
        // The right button confirms, and the callback is handed on so channelModule reports the
        // logout result to it directly.
        channelModule.logout(callback)
    }

    override fun onBackPressed() {
        ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
        callback?.onCancel()
    }
}
