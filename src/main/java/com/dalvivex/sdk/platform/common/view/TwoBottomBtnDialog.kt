/*
 * The dialog wraps one TwoBottomBtnLayout built in init with the delete notice and the cancel and
 * confirm texts, and reports the choice through the callback given at construction.
 */
package com.dalvivex.sdk.platform.common.view

import android.app.Activity
import android.app.Dialog
import com.dalvivex.sdk.platform.common.utils.OSTools

/** Asks to confirm deleting an account; the callback gets 1 for delete and 0 for cancel. */
class TwoBottomBtnDialog(activity: Activity, private val callback: (Int) -> Unit) : Dialog(activity) {
    init {
        val layout = TwoBottomBtnLayout(
            activity, OSTools.getString("delete_account_notice"), OSTools.getString("cancel"),
            OSTools.getString("delete_ensure")
        )
        layout.setAction(object : TwoBottomBtnLayout.Action {
            override fun onLeftClick() {
                // Each button dismisses before calling back, so the dialog is already closed while
                // the callback runs.
                dismiss()
                callback(0)
            }

            override fun onRightClick() {
                dismiss()
                callback(1)
            }
        })
        setContentView(layout)
    }
}
