/*
 * Fills and shows the shared "Common.Confirm" dialog. prepare looks up the event by that key and
 * registers a back-press listener plus three elements on it: the notice text and the left and
 * right buttons, each forwarding to the given IConfirmAction. showConfirmUI runs prepare before
 * asking ReplaceableUIManager to display the UI. The class itself returns IUILifecycle.NONE, so it
 * has no presenter of its own.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

abstract class ConfirmComboUIEvent :
    AbstractComboUIEvent<IUILifecycle>("Common.Confirm") {

    override val lifecyclePresenter: IUILifecycle
        get() {
            return IUILifecycle.NONE
        }

    companion object {

        fun showConfirmUI(
            notice: String,
            leftBtnText: String,
            rightBtnText: String,
            action: IConfirmAction?
        ) {
            // prepare runs first so the notice and buttons are already registered on the event
            // when showUserInterface displays it.
            prepare(notice, leftBtnText, rightBtnText, action)
            ReplaceableUIManager.showUserInterface("Common.Confirm")
        }

        fun prepare(
            notice: String,
            leftBtnText: String,
            rightBtnText: String,
            action: IConfirmAction?
        ) {
            val event = ReplaceableUIManager.getInterfaceEvent(
                "Common.Confirm"
            )
            // With a null action, back press and both button clicks do nothing, and the notice
            // element's handler is a no-op in every case.
            event.registerActivityLikeListener(object : DefaultActivityLikeListener() {
                override fun onBackPressed() {
                    action?.onBackPressed()
                }
            })

            val noticeElement = ComboElementFactory.baseElement(
                "Common.Confirm.Notice",
                { _, _ -> }, notice, true, null
            )
            event.elementsManager().registerElement(noticeElement)

            val leftBtnElement = ComboElementFactory.baseElement(
                "Common.Confirm.LeftButton",
                { params, callback ->
                    action?.onLeftButtonClick(params, callback)
                }, leftBtnText, true, null
            )
            event.elementsManager().registerElement(leftBtnElement)

            val rightBtnElement = ComboElementFactory.baseElement(
                "Common.Confirm.RightButton",
                { params, callback ->
                    action?.onRightButtonClick(params, callback)
                }, rightBtnText, true, null
            )
            event.elementsManager().registerElement(rightBtnElement)
        }

    }
}
