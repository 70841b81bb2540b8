/*
 * Builds and shows the generic alert slot "Common.Alert". prepareUI registers a back-press
 * listener plus notice, close-button and confirm-button elements on the slot's interface event.
 * showAlertUI runs prepareUI before asking ReplaceableUIManager to display the slot. Each user
 * action is forwarded to the optional IAlertAction, and with a null action every handler does
 * nothing.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import org.json.JSONObject

abstract class AlertComboUIEvent : AbstractComboUIEvent<IUILifecycle>("Common.Alert") {
    /**
     * No presenter lifecycle; the alert is driven only by the listener and elements registered in
     * prepareUI.
     */
    override val lifecyclePresenter: IUILifecycle
        get() = IUILifecycle.NONE

    companion object {
        fun prepareUI(
            notice: String,
            confirmBtnText: String,
            hasCloseBtn: Boolean,
            action: IAlertAction?
        ) {
            val alertEventInterface = ReplaceableUIManager.getInterfaceEvent("Common.Alert")
            alertEventInterface.registerActivityLikeListener(object :
                DefaultActivityLikeListener() {
                override fun onBackPressed() {
                    if (action != null) {
                        action.onBackPressed()
                    }
                }
            })
            // The notice has a no-op click handler, and the flag in the same position as
            // hasCloseBtn below is fixed to true.
            val comboElement = ComboElementFactory.baseElement(
                "Common.Alert.Notice", { _, _ -> }, notice, true, null
            )
            alertEventInterface.elementsManager().registerElement(comboElement)
            // Passes the element's JSON payload and INormalCallback to the action unchanged.
            val closeBtnClickCallBack = { json: JSONObject?, callback: INormalCallback? ->
                if (action != null) {
                    action.onCloseButtonClick(
                        json,
                        callback
                    )
                }
            }
            // The close label comes from the string resource "cancel", while the confirm label is
            // supplied by the caller.
            val closeBtnText = OSTools.getString("cancel")
            val closeButtonElement = ComboElementFactory.baseElement(
                "Common.Alert.CloseButton", closeBtnClickCallBack, closeBtnText,
                hasCloseBtn, null
            )
            alertEventInterface.elementsManager().registerElement(closeButtonElement)
            val confirmBtnClickCallBack = { json: JSONObject?, callback: INormalCallback?
                ->
                if (action != null) {
                    action.onConfirmButtonClick(
                        json,
                        callback
                    )
                }
            }
            val confirmButtonElement = ComboElementFactory.baseElement(
                "Common.Alert.ConfirmButton",
                confirmBtnClickCallBack, confirmBtnText, true, null
            )
            alertEventInterface.elementsManager().registerElement(confirmButtonElement)
        }

        fun showAlertUI(
            notice: String,
            confirmBtnText: String,
            hasCloseBtn: Boolean,
            action: IAlertAction?
        ) {
            // Registration comes first, so the slot holds this call's text and handlers by the
            // time it is shown.
            prepareUI(notice, confirmBtnText, hasCloseBtn, action)
            ReplaceableUIManager.showUserInterface("Common.Alert")
        }
    }
}
