package com.torvinor.module.platform

import com.dalvivex.sdk.platform.coordinator.ConfirmComboUIEvent

/** The common dialogs the platform modules show through the replaceable UI. */
object CommonUIManager {
    /**
     * Extends the coordinator's interface, so any implementation passes straight to showConfirmUI.
     */
    interface IConfirmAction : com.dalvivex.sdk.platform.coordinator.IConfirmAction

    fun showDefaultConfirm(notice: String, leftBtnText: String, rightBtnText: String, action: IConfirmAction?) {
        ConfirmComboUIEvent.showConfirmUI(notice, leftBtnText, rightBtnText, action)
    }
}
