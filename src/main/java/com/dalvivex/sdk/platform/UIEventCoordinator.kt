/*
 * Installs default implementations for the SDK's replaceable combo UI interfaces: common loading,
 * alert, confirm and toast, plus social login, account selection, account login, auto-login
 * loading, login success tips, account and email binding, device grant, device remind and
 * reactivation. Each register method builds anonymous subclasses of combo UI event types,
 * overrides show and close, often hooks the back key through a DefaultActivityLikeListener, and
 * hands the object to ReplaceableUIManager.registerDefaultInterfaceImpl. The shown show bodies
 * either build native dialogs on the current activity from elements looked up by id, or forward to
 * LoginManager. Many close bodies end the SDK activity through CoordinatorUtils. Back-key
 * listeners fetched by interface id are attached only after that method's registrations and
 * prepare calls.
 */
package com.dalvivex.sdk.platform

import com.dalvivex.sdk.platform.callback.LoginCallback
import com.torvinor.framework.view.EnsureTipsDialog
import com.torvinor.framework.view.EnsureTwoBtnDialog
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.dialog.ProgressDialog
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.DefaultElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.coordinator.AlertComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CommonLoadingToastUIEvent
import com.dalvivex.sdk.platform.coordinator.CommonLoadingUIEvent
import com.dalvivex.sdk.platform.coordinator.ConfirmComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.coordinator.LoginSuccessUIEvent
import com.dalvivex.sdk.platform.coordinator.SocialLoginComboUIEvent
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.other.LoginSuccessTipsManager
import com.dalvivex.sdk.platform.pluginui.bindaccount.BindAccountComboUIEvent
import com.dalvivex.sdk.platform.pluginui.bindaccount.BindSelectComboUIEvent
import com.dalvivex.sdk.platform.pluginui.bindemail.BindEmailComboUIEvent
import com.dalvivex.sdk.platform.pluginui.bindemail.VerifyPhoneNumberComboUIEvent
import com.dalvivex.sdk.platform.pluginui.devicegrant.DeviceGrantEmailComboUIEvent
import com.dalvivex.sdk.platform.pluginui.devicegrant.DeviceGrantPhoneComboUIEvent
import com.dalvivex.sdk.platform.pluginui.deviceremind.DeviceRemindComboUIEvent
import com.dalvivex.sdk.platform.pluginui.reactivation.ReactivateAccountComboUIEvent
import com.dalvivex.sdk.platform.pluginui.selectaccount.SelectAccountComboUIEvent
import org.json.JSONObject

/**
 * Holds no state of its own; each register method can be called on its own to install one group of
 * handlers, and the shared object lives in the companion.
 */
class UIEventCoordinator {

    /**
     * Registers the loading toast, alert, confirm and toast implementations, runs their prepare
     * calls, then gives the loading toast and toast a back-key handler that closes them.
     */
    fun registerGeneralUIFlow() {
        // loading
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : CommonLoadingToastUIEvent() {
            // Any earlier progress dialog is dismissed first, with failures only logged, so a new
            // show never stacks a second dialog on top of an old one. With no current activity the
            // method returns before creating anything.
            override fun show() {
                try {
                    dismissDialog?.dismiss()
                } catch (e: Exception) {
                    LogUtils.e(e.toString())
                }
                val pluginActivity = ComboApplication.getCurrentActivity() ?: return
                dismissDialog = ProgressDialog(pluginActivity)
                val txt = findElementById("Common.LoadingToast.Notice")
                // The notice element's text wins; when it is null the localized "loading" string
                // from OSTools is shown instead.
                dismissDialog?.setLoadingText(txt.text ?: OSTools.getString("loading"))
                dismissDialog?.show()
            }

            // Dismisses only a dialog that is still showing and whose activity is not finishing,
            // then always drops the reference, even when dismiss throws, because the assignment
            // sits after the try block.
            override fun close() {
                if (dismissDialog != null) {
                    try {
                        if (dismissDialog!!.isShowing) {
                            val activity = dismissDialog!!.getSdkRelatedActivity()
                            // A null activity makes the safe call yield null, and null != true
                            // holds, so the dialog is still dismissed; only an activity reporting
                            // isFinishing true skips it.
                            if (activity?.isFinishing != true) {
                                dismissDialog!!.dismiss()
                            }
                        }
                    } catch (e: Throwable) {
                        LogUtils.e("dismissLoadingToast", e)
                    }
                    dismissDialog = null
                }
            }

            // The one progress dialog shared by show and close; it is null when nothing has been
            // shown or after close has run.
            var dismissDialog: ProgressDialog? = null
        })
        // alert
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : AlertComboUIEvent() {

            // Builds a one-button dialog from three elements: the notice supplies the message, the
            // confirm button its label and action, and the close button's visibility decides
            // whether the dialog can be closed. Each action runs the element's invocation with an
            // empty JSONObject and null.
            override fun show() {
                val closeButton = CoordinatorUtils.getElementById("Common.Alert.CloseButton")
                val confirmButton = CoordinatorUtils.getElementById("Common.Alert.ConfirmButton")
                val txt = CoordinatorUtils.getElementById("Common.Alert.Notice")
                val dialog = EnsureTipsDialog(ComboApplication.getCurrentActivity(), txt.text, confirmButton.text)
                dialog.setEnsureListener {
                    // The dialog is dismissed before the invocation runs, so whatever the
                    // invocation opens next appears without this dialog still on screen.
                    dialog.dismiss()
                    confirmButton.invocation.invoke(JSONObject(), null)
                }
                dialog.setCloseListener {
                    dialog.dismiss()
                    closeButton.invocation.invoke(JSONObject(), null)
                }
                // Not cancelable, so the dialog goes away only through the confirm or close
                // listeners, each of which runs its element's invocation.
                dialog.setCancelable(false)
                dialog.setCloseable(closeButton.visible)
                dialog.show()
            }

            // Left empty because each listener dismisses the dialog itself.
            override fun close() {
            }

        })
        // confirm
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : ConfirmComboUIEvent() {

            // Two-button variant of the alert: the notice, left and right elements supply the
            // texts, and each button dismisses the dialog and then runs its own element's
            // invocation.
            override fun show() {
                val leftBtn = CoordinatorUtils.getElementById("Common.Confirm.LeftButton")
                val rightBtn = CoordinatorUtils.getElementById("Common.Confirm.RightButton")
                val txt = CoordinatorUtils.getElementById("Common.Confirm.Notice")
                // Null element texts become empty strings here, whereas the alert passes txt.text
                // through unchanged.
                val dialog = EnsureTwoBtnDialog(
                    ComboApplication.getCurrentActivity(),
                    txt.text ?: "",
                    leftBtn.text ?: "",
                    rightBtn.text ?: ""
                )
                dialog.setLeftCallback {
                    dialog.dismiss()
                    leftBtn.invocation.invoke(JSONObject(), null)
                }
                dialog.setRightCallback {
                    dialog.dismiss()
                    rightBtn.invocation.invoke(JSONObject(), null)
                }
                dialog.setCancelable(false)
                dialog.show()
            }

            override fun close() {
            }

        })
        // toast
        ReplaceableUIManager.registerDefaultInterfaceImpl(object :
            AbstractComboUIEvent<IUILifecycle>("Common.Toast", DefaultElementsManager("Common.Toast")) {

            // Shows the "Common.Toast.Notice" element's text through ToastUtils; nothing is kept,
            // so close has nothing to undo.
            override fun show() {
                val txt = findElementById("Common.Toast.Notice")
                ToastUtils.show(txt.text)
            }

            override fun close() {
            }

            // Returns IUILifecycle.NONE on every read, so this toast exposes no lifecycle
            // presenter.
            override val lifecyclePresenter: IUILifecycle get() {
                return IUILifecycle.NONE
            }

        })
        // Prepares the loading toast, alert and confirm with empty texts, false and null before
        // any caller fills them in.
        CommonLoadingToastUIEvent.prepareUI()
        AlertComboUIEvent.prepareUI("", "", false, null)
        ConfirmComboUIEvent.prepare("", "", "", null)
        // Back on the loading toast goes through closeToastWithLoading rather than closing the
        // interface by id as the toast below does.
        ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast")
            .registerActivityLikeListener(object : DefaultActivityLikeListener() {
                override fun onBackPressed() {
                    ReplaceableUIManager.closeToastWithLoading()
                }
            })
        ReplaceableUIManager.getInterfaceEvent("Common.Toast")
            .registerActivityLikeListener(object : DefaultActivityLikeListener() {
                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface("Common.Toast")
                }
            })
    }

    /**
     * Registers the social login UI; its show draws nothing and its close finishes the SDK
     * activity.
     */
    fun registerSocialUIFlow() {
        // 海外社交账号登录样式
        val mSocialUIPlugin =
            object : SocialLoginComboUIEvent() {

                // The object is captured as socialUi so the back listener can look up this event
                // by its interface id. Back closes it, and when the account count excluding third
                // parties is above zero, for example 2, the oversea account list login is shown;
                // with 0 it only closes.
                init {
                    val socialUi = this
                    registerActivityLikeListener(object : DefaultActivityLikeListener() {
                        override fun onBackPressed() {
                            ReplaceableUIManager.getInterfaceEvent(socialUi.getInterfaceId()).closeUI()
                            if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0L) {
                                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                            }
                        }
                    })
                }

                override fun show() {
                }

                override fun close() {
                    CoordinatorUtils.finishSDKActivity()
                }
            }
        ReplaceableUIManager.registerDefaultInterfaceImpl(mSocialUIPlugin)
    }

    /**
     * Registers two account selection implementations; both show by calling LoginManager.selectUi
     * and close by finishing the SDK activity.
     */
    fun registerSelectUIFlow() {
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : SelectAccountComboUIEvent() {

            init {
                val selectAccountUIEvent = this
                registerActivityLikeListener(object : DefaultActivityLikeListener() {
                    override fun onBackPressed() {
                        // Back closes the selection UI only when CoordinatorUtils reports its
                        // interface as native; otherwise the key press does nothing here.
                        if (CoordinatorUtils.isUIEventNative(selectAccountUIEvent.getInterfaceId())) {
                            selectAccountUIEvent.closeUI()
                        }
                    }
                })
            }

            override fun show() {
                LoginManager.getInstance().selectUi()
            }

            override fun close() {
                CoordinatorUtils.finishSDKActivity()
            }

        })
        // Same as the first selection implementation except that its init also passes the
        // inherited presenter to registerDefaultUILifecycle.
        ReplaceableUIManager.registerDefaultInterfaceImpl(
            object : SelectAccountComboUIEvent() {

                init {
                    val selectAccountUIEvent = this
                    registerDefaultUILifecycle(presenter)
                    registerActivityLikeListener(object : DefaultActivityLikeListener() {
                        override fun onBackPressed() {
                            if (CoordinatorUtils.isUIEventNative(selectAccountUIEvent.getInterfaceId())) {
                                selectAccountUIEvent.closeUI()
                            }
                        }
                    })
                }

                override fun show() {
                    LoginManager.getInstance().selectUi()
                }

                override fun close() {
                    CoordinatorUtils.finishSDKActivity()
                }

            })
    }

    /**
     * Registers two account login implementations, the auto-login loading event and the login
     * success event, prepares the login and success UIs, and adds back handlers for
     * "Common.Loading" and "Login.SuccessTip".
     */
    fun registerLoginUIFlow() {
        ReplaceableUIManager.registerDefaultInterfaceImpl(object :
            AccountLoginComboUIEvent() {

            init {
                val loginUIEvent = this
                registerActivityLikeListener(object :DefaultActivityLikeListener() {
                    override fun onBackPressed() {
                        ReplaceableUIManager.getInterfaceEvent(loginUIEvent.getInterfaceId()).closeUI()
                        // Back after closing: with one or more non-third-party accounts the
                        // oversea account list login is shown, otherwise LoginManager.loginCancel
                        // ends the login. A count of 0 therefore cancels.
                        if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0L) {
                            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                        } else {
                            LoginManager.getInstance().loginCancel()
                        }
                    }
                })
            }

            // Consumes pendingBundle once: a non-null bundle is passed to accountLogin, and
            // clearing it afterwards means the next show starts a plain login unless a new bundle
            // is set.
            override fun show() {
                if (pendingBundle == null) {
                    LoginManager.getInstance().accountLogin(null as LoginCallback?)
                } else {
                    LoginManager.getInstance()
                        .accountLogin(null as LoginCallback?, pendingBundle)
                }
                pendingBundle = null
            }

            override fun close() {
                CoordinatorUtils.finishSDKActivity()
            }

        })
        ReplaceableUIManager.registerDefaultInterfaceImpl(
            object : AccountLoginComboUIEvent() {

                init {
                    val loginUIEvent = this
                    // Differs from the first login implementation only in registering its
                    // inherited lifecyclePresenter as the default UI lifecycle.
                    registerDefaultUILifecycle(lifecyclePresenter)
                    registerActivityLikeListener(object : DefaultActivityLikeListener() {
                        override fun onBackPressed() {
                            ReplaceableUIManager.getInterfaceEvent(loginUIEvent.getInterfaceId()).closeUI()
                            if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0L) {
                                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                            } else {
                                LoginManager.getInstance().loginCancel()
                            }
                        }
                    })
                }

                override fun show() {
                    if (pendingBundle == null) {
                        LoginManager.getInstance().accountLogin(null as LoginCallback?)
                    } else {
                        LoginManager.getInstance()
                            .accountLogin(null as LoginCallback?, pendingBundle)
                    }
                    pendingBundle = null
                }

                override fun close() {
                    CoordinatorUtils.finishSDKActivity()
                }

            })
        ReplaceableUIManager.registerDefaultInterfaceImpl(
            object : CommonLoadingUIEvent() {

                init {
                    registerActivityLikeListener(object : DefaultActivityLikeListener() {
                        override fun onBackPressed() {
                            closeUI()
                        }
                    })
                }

                // Showing this loading event starts LoginManager.autoLogin; back simply closes the
                // UI, and close finishes the SDK activity.
                override fun show() {
                    LoginManager.getInstance().autoLogin()
                }

                override fun close() {
                    CoordinatorUtils.finishSDKActivity()
                }

            })
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : LoginSuccessUIEvent() {
            // Delegates to LoginSuccessTipsManager; close is empty, so closing this event leaves
            // the SDK activity alone.
            override fun show() {
                LoginSuccessTipsManager.getInstance().show()
            }

            override fun close() {
            }

        })
        AccountLoginComboUIEvent.prepareUI()
        LoginSuccessUIEvent.prepareUI()
        // These interfaces are fetched by id after the registrations and prepare calls above, and
        // back closes each one by that same id.
        ReplaceableUIManager.getInterfaceEvent("Common.Loading")
            .registerActivityLikeListener(object : DefaultActivityLikeListener() {
                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface("Common.Loading")
                }
            })
        ReplaceableUIManager.getInterfaceEvent("Login.SuccessTip")
            .registerActivityLikeListener(object : DefaultActivityLikeListener() {
                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface("Login.SuccessTip")
                }
            })
    }


    /**
     * Registers the bind account and bind select events and prepares both.
     */
    fun registerBindAccountUIFlow() {
        // Account bind router
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : BindAccountComboUIEvent() {

            init {
                val bindAccountUIEvent = this
                registerActivityLikeListener(object : DefaultActivityLikeListener() {
                    override fun onBackPressed() {
                        ReplaceableUIManager.getInterfaceEvent(bindAccountUIEvent.getInterfaceId()).closeUI()
                    }
                })
            }

            // Only writes an error log and draws nothing; closing this event finishes the SDK
            // activity.
            override fun show() {
                LogUtils.e("PluginUI:BindAccount:Router error")
            }

            override fun close() {
                CoordinatorUtils.finishSDKActivity()
            }

        })
        // Unlike bind account, this event has no back handler and an empty close, so closing it
        // does not finish the SDK activity.
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : BindSelectComboUIEvent() {
            override fun show() {
                LogUtils.e("PluginUI:BindSelect:Router error")
            }

            override fun close() {
            }

        })
        BindAccountComboUIEvent.prepareUI()
        BindSelectComboUIEvent.prepareUI()
    }

    /**
     * Registers the bind email and phone verification events; back on bind email closes it, and
     * its close finishes the SDK activity.
     */
    fun registerBindEmailUIFlow() {
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : BindEmailComboUIEvent() {

            init {
                registerActivityLikeListener(object : DefaultActivityLikeListener() {
                    override fun onBackPressed() {
                        closeUI()
                    }
                })
            }

            override fun show() {
                LogUtils.e("PluginUI:BindEmail:Router error")
            }

            override fun close() {
                CoordinatorUtils.finishSDKActivity()
            }

        })
        // Only logs on show, and its close is empty, so the SDK activity stays open.
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : VerifyPhoneNumberComboUIEvent() {
            override fun show() {
                LogUtils.e("PluginUI:VerifyPhoneNumber:Router error")
            }

            override fun close() {
            }

        })
        BindEmailComboUIEvent.prepareUI()
        VerifyPhoneNumberComboUIEvent.prepareUI()
    }


    /**
     * Registers the email and phone device grant events; only the email one handles back, but both
     * finish the SDK activity on close.
     */
    fun registerDeviceGrantUIFlow() {
        // Verify
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : DeviceGrantEmailComboUIEvent() {

            init {
                registerActivityLikeListener(object : DefaultActivityLikeListener() {
                    override fun onBackPressed() {
                        closeUI()
                    }
                })
            }

            override fun show() {
                LogUtils.e("PluginUI:DeviceGrantEmail:Router error")
            }

            override fun close() {
                CoordinatorUtils.finishSDKActivity()
            }

        })
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : DeviceGrantPhoneComboUIEvent() {
            override fun show() {
                LogUtils.e("PluginUI:DeviceGrantPhone:Router error")
            }

            override fun close() {
                CoordinatorUtils.finishSDKActivity()
            }

        })
        DeviceGrantEmailComboUIEvent.prepareUI()
        DeviceGrantPhoneComboUIEvent.prepareUI()
    }

    /**
     * Registers the device remind event: back closes it, show only logs, close finishes the SDK
     * activity, then the UI is prepared.
     */
    fun registerDeviceRemindUIFlow() {
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : DeviceRemindComboUIEvent() {

            init {
                registerActivityLikeListener(object : DefaultActivityLikeListener() {
                    override fun onBackPressed() {
                        closeUI()
                    }
                })
            }

            override fun show() {
                LogUtils.e("PluginUI:DeviceRemind:Router error")
            }

            override fun close() {
                CoordinatorUtils.finishSDKActivity()
            }

        })
        DeviceRemindComboUIEvent.prepareUI()
    }

    /**
     * Same pattern for account reactivation: back closes it, show only logs, close finishes the
     * SDK activity, and the UI is prepared last.
     */
    fun registerReactivationUIFlow() {
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : ReactivateAccountComboUIEvent() {

            init {
                registerActivityLikeListener(object : DefaultActivityLikeListener() {
                    override fun onBackPressed() {
                        closeUI()
                    }
                })
            }

            override fun show() {
                LogUtils.e("PluginUI:ReactivateAccount:Router error")
            }

            override fun close() {
                CoordinatorUtils.finishSDKActivity()
            }

        })
        ReactivateAccountComboUIEvent.prepareUI()
    }

    fun registerBindUIFlow() {
    }

    fun registerPaymentUIFlow() {
    }

    companion object {
        /**
         * A single coordinator created eagerly when the companion loads; being a var, it can be
         * replaced, and callers then see the new object.
         */
        var instance: UIEventCoordinator = UIEventCoordinator()
    }
}
