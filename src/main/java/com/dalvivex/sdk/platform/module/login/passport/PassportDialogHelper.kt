/*
 * Shows login-related dialogs for a protective ban, an account ban, age verification and an
 * unavailable age gate, and records tracker events when each appears and when its buttons are
 * tapped. Both ban dialogs go through showDialog. That method waits 300 ms on the main looper,
 * then either hands the text to CommonUIManager's default confirm when SDKInfo.isNap() is true, or
 * builds a one- or two-button dialog on the current activity. Each dialog this code builds is made
 * non-cancelable and ignores outside touches, so it closes only through its buttons. The
 * account-ban path ends in clearInput, which empties the account-login form.
 */
package com.dalvivex.sdk.platform.module.login.passport

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.Tools
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.dialog.OneButtonTitleDialog
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.dialog.TwoButtonDialog
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.views.OneButtonTitleDialogLayout
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.landaren.combo.interf.INormalCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import org.json.JSONObject

object PassportDialogHelper {

    /**
     * Records protective-ban step 1 on entry, step 2 before the caller's confirm action and step 3
     * before its cancel action. A null or empty displayMsg falls back to the localized
     * reset-password message.
     */
    fun showProtectiveBanDialog(
        displayMsg: String?,
        onConfirmClick: () -> Unit,
        onCancelClick: () -> Unit = {},
    ) {
        MDKOSTracker.trackProtectiveBan(1)
        val title = OSTools.getString("oversea_login_reset_password_title")
        val msg = if (displayMsg.isNullOrEmpty()) {
            OSTools.getString("oversea_login_reset_password_msg")
        } else {
            displayMsg
        }
        val confirm = OSTools.getString("oversea_login_reset_password_btn")
        val cancel = OSTools.getString("cancel")
        showDialog(
            title,
            msg,
            confirm,
            {
                PassportLogUtil.i("onNeedProtectiveBan Forget password clicked")
                MDKOSTracker.trackProtectiveBan(2)
                onConfirmClick.invoke()
            },
            cancel,
            {
                PassportLogUtil.i("onNeedProtectiveBan Cancel clicked")
                MDKOSTracker.trackProtectiveBan(3)
                onCancelClick.invoke()
            },
            DialogType.TWO_BUTTON_DIALOG
        )
    }

    /**
     * Both buttons get the same handler, so either choice records step 2 and clears the login
     * inputs. On the non-Nap path ONE_BUTTON_DIALOG shows only the confirm button. The cancel text
     * and handler are used only on the Nap path, where the confirm UI always has two buttons.
     */
    fun showAccountBanDialog(displayMsg: String?) {
        MDKOSTracker.trackAccountBan(1)
        val title = OSTools.getString("account_suspended_title")
        val msg = if (displayMsg.isNullOrEmpty()) {
            OSTools.getString("account_suspended_default_content")
        } else {
            displayMsg
        }
        val confirm = OSTools.getString("next")
        val cancel = OSTools.getString("cancel")
        val dialogType = DialogType.ONE_BUTTON_DIALOG
        showDialog(title, msg, confirm, {
            MDKOSTracker.trackAccountBan(2)
            clearInput()
        }, cancel, {
            MDKOSTracker.trackAccountBan(2)
            clearInput()
        }, dialogType)
    }


    fun showAgeVerifyDialog(
        ageGateTime: String?,
        onConfirmClick: () -> Unit,
        onCancelClick: () -> Unit = {},
    ) {
        MDKOSTracker.traceAgeGate(2, 2)
        // The dialog is built inside the delayed runnable, so it attaches to whichever activity is
        // current after the 300 ms delay, not to the one current at call time.
        Handler(Looper.getMainLooper()).postDelayed({
            // Declared nullable before the listener so the listener can refer to it. It is
            // assigned before show(), so it is set by the time any button is tapped.
            var alertDialog: TwoButtonCustomDialog? = null
            val listener: TwoButtonCustomDialogLayout.OnClickListener = object : TwoButtonCustomDialogLayout.OnClickListener {
                override fun onLeftButtonClick() {
                    alertDialog?.dismiss()
                    onCancelClick.invoke()
                    MDKOSTracker.traceAgeGate(2, 4)
                }

                override fun onRightButtonClick() {
                    alertDialog?.dismiss()
                    onConfirmClick.invoke()
                    MDKOSTracker.traceAgeGate(2, 3)

                }
            }
            alertDialog = TwoButtonCustomDialog(
                ComboApplication.getCurrentActivity(),
                listener,
                OSTools.getString("account_age_verify_title"),
                AgeValidator.getValidationTips(ageGateTime ?: "").toString(),
                OSTools.getString("cancel"),
                OSTools.getString("tips_confirm")
            )
            alertDialog.show()
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setCancelable(false)
            // The keyboard is hidden only after the dialog is shown and locked, and it uses the
            // same current activity lookup.
            Tools.hideKeyboard(ComboApplication.getCurrentActivity())
        }, 300)
    }

    fun showMaPendingDialog(
        onConfirmClick: () -> Unit = {},
    ) {
        // Same forward-reference pattern: both callbacks below read this variable, which is
        // assigned before show().
        var oneButtonDialog: OneButtonDialog? = null

        oneButtonDialog = OneButtonDialog(
            ComboApplication.getCurrentActivity(), {
                oneButtonDialog?.dismiss()
                onConfirmClick.invoke()
                MDKOSTracker.traceAgeGateBan(0, 2)

            }, { _, _ ->
                oneButtonDialog?.dismiss()
                onConfirmClick.invoke()
                MDKOSTracker.traceAgeGateBan(0, 2)

            }, "",
            Icon.getIconPath("sdk/img/nav_close_default.png"),
            OSTools.getString("account_age_gate_unavailable_description"),
            OSTools.getString("account_age_gate_unavailable_confirm")
        )
        oneButtonDialog.show()
        oneButtonDialog.setCanceledOnTouchOutside(false)
        oneButtonDialog.setCancelable(false)
        // Unlike the other dialogs here, the display event is recorded only after the dialog is
        // shown and locked.
        MDKOSTracker.traceAgeGateBan(0, 1)
    }


    /**
     * Shared builder for the ban dialogs. Callbacks run only after the dialog is dismissed or the
     * Nap confirm UI is closed, and all UI work runs on the main thread after 300 ms.
     */
    private fun showDialog(
        title: String,
        displayMsg: String,
        confirmMsg: String,
        onConfirmClick: () -> Unit,
        cancelMsg: String? = null,
        onCancelClick: () -> Unit,
        dialogType: DialogType,
    ) {
        Handler(Looper.getMainLooper()).postDelayed({
            // The Nap branch ignores title and dialogType and always shows the two-button default
            // confirm. A null cancelMsg falls back to the localized "cancel" text.
            if (SDKInfo.isNap()) {
                val natCallback: CommonUIManager.IConfirmAction = object : CommonUIManager.IConfirmAction {
                    override fun onLeftButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
                        cancelCallback()
                    }

                    override fun onRightButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
                        confirmCallback()
                    }

                    // Back press is ignored, so the confirm stays open until a button is tapped.
                    override fun onBackPressed() {}
                    private fun confirmCallback() {
                        // Closes the "Common.Confirm" interface before the caller's action runs,
                        // so the action never starts while the confirm is still open.
                        ReplaceableUIManager.closeUserInterface("Common.Confirm")
                        onConfirmClick.invoke()
                    }

                    private fun cancelCallback() {
                        ReplaceableUIManager.closeUserInterface("Common.Confirm")
                        onCancelClick.invoke()
                    }
                }
                CommonUIManager.showDefaultConfirm(
                    displayMsg,
                    cancelMsg ?: OSTools.getString("cancel"),
                    confirmMsg,
                    natCallback
                )
            } else {
                var alertDialog: Dialog? = null
                // The when covers both enum values, so alertDialog is always assigned on this
                // branch.
                alertDialog = when (dialogType) {
                    DialogType.ONE_BUTTON_DIALOG -> {
                        OneButtonTitleDialog(
                            ComboApplication.getCurrentActivity(),
                            title,
                            displayMsg,
                            confirmMsg,
                            object : OneButtonTitleDialogLayout.OnClickListener {
                                override fun onClick() {
                                    // Dismissing before the callback keeps the callback from
                                    // running while the dialog is still on screen.
                                    alertDialog?.dismiss()
                                    onConfirmClick.invoke()
                                }
                            }
                        )
                    }

                    DialogType.TWO_BUTTON_DIALOG -> {
                        val listener: TwoButtonDialog.OnClickListener = object : TwoButtonDialog.OnClickListener {
                            override fun onLeftButtonClick() {
                                alertDialog?.dismiss()
                                onCancelClick.invoke()
                            }

                            override fun onRightButtonClick() {
                                alertDialog?.dismiss()
                                onConfirmClick.invoke()
                            }
                        }

                        // cancelMsg is passed through unchanged here, so it may be null, unlike on
                        // the Nap branch.
                        TwoButtonDialog(
                            ComboApplication.getCurrentActivity(),
                            listener,
                            title,
                            displayMsg,
                            cancelMsg,
                            confirmMsg,
                        )
                    }
                }
                // alertDialog is non-null after the when. The safe calls only satisfy the nullable
                // var type.
                alertDialog?.show()
                alertDialog?.setCanceledOnTouchOutside(false)
                alertDialog?.setCancelable(false)
            }
        }, 300)
    }

    private enum class DialogType {
        ONE_BUTTON_DIALOG, TWO_BUTTON_DIALOG
    }

    /**
     * Any Throwable from the interface lookup or the element updates is caught and logged at debug
     * level, so a failure never breaks the ban-dialog flow.
     */
    private fun clearInput() {
        try {
            val interfaceEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
            // On Nap, both input elements are blanked in place and pushed together through a
            // single updateUI call, without reopening the page.
            if (SDKInfo.isNap()) {
                val accountInput: ComboElement = interfaceEvent.elementsManager()
                    .getElement("Login.OverseaAccountLogin.AccountInput")
                accountInput.text = ""
                val passwordInput: ComboElement = interfaceEvent.elementsManager()
                    .getElement("Login.OverseaAccountLogin.PasswordInput")
                passwordInput.text = ""
                val elements = ArrayList<ComboElement>()
                elements.add(accountInput)
                elements.add(passwordInput)
                interfaceEvent.updateUI(elements)
            } else {
                // 关闭当前账密登录页面，然后再打开页面，这样能够确保清空账号密码
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
                val bundle = Bundle()
                // The bundle holding an empty username is stored in
                // AccountLoginComboUIEvent.pendingBundle before showUI is called, so it is already
                // set when the page reopens.
                bundle.putString("username", "")
                AccountLoginComboUIEvent.pendingBundle = bundle
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
            }
        }
        catch (e: Throwable) {
            // The log names showAccountBanDialog, this method's only caller here. The caught
            // exception itself is not logged.
            PassportLogUtil.d("Error:showAccountBanDialog:clearInput")
        }
    }
}
