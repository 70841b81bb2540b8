/*
 * Handles the three ways out of the exit confirm dialog. Each handler first closes the
 * "Common.Confirm" UI. The left button and the back key both report -112 "exit cancel". The right
 * button marks the exit in ComboLoginManager, asks AccountModule to exit the game, and reports
 * success.
 */
package com.landaren.combo.account.os

import com.torvinor.module.platform.CommonUIManager
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

class ExitConfirmAction(
    private val callback: IInvokeCallback
): CommonUIManager.IConfirmAction {
    override fun onLeftButtonClick(
        jsonObject: JSONObject?,
        normalCallback: INormalCallback?
    ) {
        ReplaceableUIManager.getInterfaceEvent(
            "Common.Confirm"
        ).closeUI()
        this.callback.callback(-112, "exit cancel")
    }

    override fun onRightButtonClick(
        jsonObject: JSONObject?,
        normalCallback: INormalCallback?
    ) {
        ReplaceableUIManager.getInterfaceEvent(
            "Common.Confirm"
        ).closeUI()

        // The exitGame callbacks are empty, so the success reply below is sent at once, without
        // waiting for exitGame's outcome.
        ComboLoginManager.exitGameSuccess()
        AccountModule.exitGame(object : IAccountModule.IExitCallback {
            override fun onFailed(code: Int, e: Exception) {
            }

            override fun onSuccess(message: String) {
            }
        })
        this.callback.callbackSuccess("exit success")
    }

    override fun onBackPressed() {
        ReplaceableUIManager.getInterfaceEvent(
            "Common.Confirm"
        ).closeUI()
        this.callback.callback(-112, "exit cancel")
    }
}
