package com.dalvivex.sdk.platform.coordinator

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.dalvivex.sdk.platform.common.view.SimpleLoadingDialog

/**
 * Shows a SimpleLoadingDialog over the current activity for the "Common.Loading" event and
 * dismisses it on close.
 */
class SimpleLoadingUIEvent : AbstractComboUIEvent<IUILifecycle>("Common.Loading") {

    var dialog: SimpleLoadingDialog? = null

    override val lifecyclePresenter: IUILifecycle get() {
        return IUILifecycle.NONE;
    }

    override fun show() {
        // Each call builds a new dialog and overwrites the reference, so close dismisses only the
        // latest one.
        dialog = SimpleLoadingDialog(ComboApplication.getCurrentActivity())
        dialog?.show()
    }

    override fun close() {
        try {
            // Any exception from dismiss is printed and swallowed, so close does not throw it.
            dialog?.dismiss()
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

}
