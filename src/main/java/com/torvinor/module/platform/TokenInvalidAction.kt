/*
 * Shows the given error message in a one-button dialog labelled with the "login_again" string. The
 * button marks the account login state invalid, dismisses the dialog and runs an optional
 * callback. isShowing and a weak reference to the showing activity keep a second dialog from
 * stacking, yet allow a new one once that activity is finishing, destroyed or collected. A payment
 * tracking event is recorded on each call and another on each click.
 */
package com.torvinor.module.platform

import android.app.Activity
import com.landaren.combo.MHYCombo
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.language.MultiLangManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.ref.WeakReference

object TokenInvalidAction {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Prevents stacking dialogs. It is set after show and cleared by the button click, or when
     * the activity that showed the dialog is gone.
     */
    @JvmField
    var isShowing = false

    /**
     * Held weakly so the activity can still be collected, and a cleared reference counts as a gone
     * activity.
     */
    private var shownActivity: WeakReference<Activity>? = null

    operator fun invoke(
        activity: Activity,
        errorMessage: String,
        mismatchCallback: (() -> Unit)? = null
    ) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, activity, errorMessage, mismatchCallback)
                return // 执行解释器的方法，并终止原有逻辑
            }
        } // 解释器空判断
        CommonTracker.tracePayment(
                CommonTracker.PaymentEvent(
                        2,
                        1
                )
        )
        val previous = shownActivity?.get()
        // Example: the dialog is shown on activity A and A is then destroyed, so isShowing stays
        // true. The next call sees A destroyed, clears the flag and shows a new dialog on the
        // given activity.
        if (isShowing && (previous == null || previous.isFinishing || previous.isDestroyed)) {
            isShowing = false
        }
        if (!isShowing) {
            // Declared before construction so the click lambda, which captures the variable, can
            // dismiss the instance assigned to it.
            var dialog: OneButtonDialog? = null
            dialog = OneButtonDialog(activity, null,
                { _, _ ->
                    m__m?.let {
                        if (it.isRedirect(1)) {
                            it.invocationDispatch(1, null, dialog, mismatchCallback)
                            return@OneButtonDialog // 执行解释器的方法，并终止原有逻辑
                        }
                    } // 解释器空判断
                    MHYCombo.accountModule().let { accountModule ->
                        (accountModule as IAccountModuleInternal).invalidLoginState()
                    }
                    dialog?.dismiss()
                    isShowing = false
                    CommonTracker.tracePayment(
                            CommonTracker.PaymentEvent(
                                    2,
                                    2
                            )
                    )
                    // The callback runs after isShowing is cleared, so it can bring up a fresh
                    // dialog.
                    mismatchCallback?.let { mismatchCallback.invoke() }
                },
                "", "", errorMessage,
                MultiLangManager.getString("login_again")
            )
            dialog?.show()
            dialog?.setCanceledOnTouchOutside(false)
            // Back and outside touches cannot dismiss it, so isShowing is reset through the
            // button, or when its activity is gone.
            dialog?.setCancelable(false)
            isShowing = true
            shownActivity = WeakReference(activity)
        }
    }
}
