/*
 * Shows a guest-bind tips dialog with a close icon, a notice text and two buttons whose labels
 * come from localized strings. getInstance hands out one shared instance. showGuestBindDialog
 * builds a TipsDialog and stores it in the dialog property, and the title listener's right action
 * dismisses whatever that property holds. Every member first asks m__m whether its own index is
 * redirected and, if so, hands the call to it instead of running its body.
 */
package com.dalvivex.sdk.platform.module.bind

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.TipsDialog
import com.dalvivex.sdk.platform.common.view.TipsLayout.MultipleButtonClickListener
import com.dalvivex.sdk.platform.common.view.TipsLayout.TitleClickListener
import com.dalvivex.sdk.platform.constants.Icon

class GuestBindManager {

    fun showGuestBindDialog(context: Context) {
        val director = m__m
        // Index 2 belongs to this method. When it is redirected, the hook gets the context and
        // nothing below runs, so no dialog is created here.
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, context)
        } else {
            val registerNow = OSTools.getString("register_now")
            val existingAccount = OSTools.getString("existing_account")
            val text = arrayOf(registerNow, existingAccount)

            val iconImg: String = Icon.getIconPath("sdk/img/nav_close_default.png")
            val contentText: String = OSTools.getString("guest_bind_phone_notice")

            val onTitleClickListener: TitleClickListener = object : TitleClickListener {
                override fun onLeft() {
                }

                override fun onRight() {
                    // This reads the dialog property rather than a captured local, so it dismisses
                    // the dialog stored last on this instance. The safe call makes it a no-op when
                    // none is stored.
                    dialog?.dismiss()
                }

                override fun onMid() {
                }
            }

            val onMultipleButtonClickListener: MultipleButtonClickListener =
                object: MultipleButtonClickListener {
                    override fun onClick(button: MainStyleButton) {
                        if (!TextUtils.equals(button.text, registerNow)) {
                            TextUtils.equals(button.text, existingAccount)
                        }
                    }

                }
            // The spread operator passes both labels as separate vararg entries, registerNow
            // first. Two empty-string arguments come before the icon path.
            val tipsDialog = TipsDialog(
                context,
                "",
                "",
                iconImg,
                contentText,
                onTitleClickListener,
                onMultipleButtonClickListener,
                *text
            )
            // The dialog is stored before show, so the right title action can find it and dismiss
            // it.
            dialog = tipsDialog
            tipsDialog.show()
        }
    }

    /**
     * Only the most recent dialog is kept, because each showGuestBindDialog call replaces the
     * reference. The getter and setter use redirect indices 0 and 1, so the hook can supply or
     * intercept the value without touching the backing field.
     */
    var dialog: Dialog? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Dialog?
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    companion object {
        @Volatile
        @JvmField
        var INSTANCE: GuestBindManager? = null

        fun getInstance(): GuestBindManager {
            // Double-checked locking: the volatile read skips the lock once the instance is set.
            // The second check inside synchronized stops two threads that both saw null from each
            // creating an instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: GuestBindManager().also { INSTANCE = it }
            }
        }

        // Hotfix redirect hook, looked up by name by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
