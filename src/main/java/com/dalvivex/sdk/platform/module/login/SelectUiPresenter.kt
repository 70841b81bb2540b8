/*
 * Re-logs a saved account picked from the account list. Guest entries go through a signed
 * guest-login request. Every other entry has its stored token verified, and AgeValidator then
 * picks the next step: continue the login, show the age-gate dialog, show the pending dialog or
 * report an error. The age-gate dialog's confirm button calls loadTicket, and onLoadTicketContinue
 * routes the ticket status to a date picker, a finished login, a web page or a login screen.
 * ageGateDialog is shared by the dialog, loadTicket's error path and onLoadTicketContinue, with
 * LoginManager's isShowAgeGateDialog flag kept in step with it; each request's subscription goes
 * into compositeSubscription.
 */
package com.dalvivex.sdk.platform.module.login

import android.os.Bundle
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginProcessor
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginTicketProcessor
import com.dalvivex.sdk.platform.module.other.AgeConstant
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import okhttp3.Headers

/*
  * 帐号选择列表
  */
open class SelectUiPresenter(activity: SelectUiActivity) : BaseMvpPresenter<SelectUiActivity, SelectUiModel>(activity, SelectUiModel()){

    /**
     * Holds the dialog opened by showAgeGateDialog so loadTicket's error path and
     * onLoadTicketContinue can close it; it is reset to null each time it is dismissed.
     */
    var ageGateDialog: TwoButtonCustomDialog? = null
    /**
     * Used to save the guest ticket after guest login and to delete a saved account whose token
     * the server rejects.
     */
    val accountEntityDao: AccountEntityDao = AccountEntityDaoImpl()

    /**
     * Entry point for re-login of one list entry; a null entry does nothing. TYPE_GUEST entries
     * take the guest-login branch and return early, and all other types go through token
     * verification.
     */
    open fun startVerify(accountEntity: AccountEntity?) {
        if (accountEntity == null) {
            return
        }
        //交互数据打点
        LoginTrackerHelper.addCountryCommonParam(accountEntity.country)

        // type 3: guest account
        if (accountEntity.type == AccountEntity.TYPE_GUEST) {
            // Client type and device id go in params, and the game version goes in a separate map;
            // both are handed to HttpCompleteUtils.completeSign, which builds the request body.
            val params = mutableMapOf<String, Any?>(
                    Pair("client", SDKInfo.getClientType()),
                    Pair("device", SdkConfig.getInstance().gameConfig.deviceId))
            val map = mutableMapOf<String, Any?>()
            map["g_version"] = SDKInfo.getCallerInfo().gameVersion
            val body = HttpCompleteUtils.completeSign(params, map)
            val guestLoginSubscriber = mModel.guestLogin(body).subscribe(object : OverSeaProgressSubscriber<GuestLoginEntity>() {
                override fun call(guestLoginEntity: GuestLoginEntity) {
                    // The SDK activity is finished before the guest ticket is saved as the current
                    // account and the login result is reported with the ticket's uid, token and
                    // country.
                    this@SelectUiPresenter.mActivity.getSdkActivity().finish()
                    val ticket = guestLoginEntity.obtainGuest()
                    SdkConfig.getInstance().currentAccountEntity = accountEntityDao.saveGuestAccountEntity(ticket)
                    LoginManager.getInstance().loginResult(ticket.uid, ticket.token, true, ticket.country)
                }

                override fun handleOnError(e: Throwable) {
                    // On failure no login result is reported; the only step here is storing true
                    // under login_status_os.
                    PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true)
                }
            })
            compositeSubscription.add(guestLoginSubscriber)
            return
        }

        // Verifies the saved uid and token. The response data and headers are then handed to the
        // age check.
        val phoneLoginSubscriber = mModel.verifyTokenV2(accountEntity.uid, accountEntity.token)
                .subscribe(object : AgeGateLoginProgressSubscriber<PhoneLoginEntity>() {
                    // The token_invalid string is supplied for this request's API exceptions.
                    override fun getAPIExceptionShow(): String = OSTools.getString("token_invalid")

                    override fun call0(baseResponse: BaseResponse<PhoneLoginEntity>, headers: Headers) {
                        // Missing response data counts as false for both flags.
                        val isReactivateRequired = baseResponse.data?.isReactivateRequired ?: false
                        val isDeviceGrantRequired = baseResponse.data?.isDeviceGrantRequired ?: false
                        // AgeValidator.ageCheck decides from the headers, response and flags which
                        // one of the callbacks below runs.
                        AgeValidator.ageCheck(headers, baseResponse, isReactivateRequired, isDeviceGrantRequired, accountEntity, object : IAgeLoginProcessor{
                            override fun continueErrorProcess(e: Throwable) {
                                onError(e)
                            }

                            override fun continueLoginProcess(ageEntity: AgeEntity?) {
                                // The login finishes with the verified account data and whatever
                                // age result the validator passes, which may be null.
                                onVerifyProcessContinue(accountEntity, baseResponse.data!!, ageEntity)
                            }

                            // This path only tracks the failure and shows a toast; no login
                            // happens.
                            override fun continueThirdPartyRegister(payload: String) {
                                MDKOSTracker.trackAccountList(6, accountEntity.uid)
                                ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
                            }

                            override fun continueShowAgeGateDialog(payload: String, time: String) {
                                // The account is parked in tempAccountEntity before the dialog
                                // opens, so the BIRTHDAY_ALLOWED branch of onLoadTicketContinue
                                // can finish the login with it later.
                                onVerifyProcessBeforeAgeGate(accountEntity, baseResponse.data!!)
                                showAgeGateDialog(payload, time)
                            }

                            override fun continueShowMaPendingDialog() {
                                MDKOSTracker.trackLogin(1, 4)
                                // When the pending dialog closes, control passes to
                                // AgeGateLifecycleManager with a null argument.
                                showMaPendingDialog(onDialogDismiss = {
                                    AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(null)
                                })
                            }
                        })
                    }

                    // Every failure is tracked. Only an APIException that reports an invalid token
                    // deletes the saved entry, sets login_status_os and opens account login with
                    // an empty Bundle; other errors change nothing else.
                    override fun handleOnError(e: Throwable) {
                        MDKOSTracker.trackAccountList(6, accountEntity.uid)
                        if (e is APIException) {
                            if (e.isTokenInvalid()) {
                                accountEntityDao.deleteById(accountEntity.id)
                                PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true)
                                LoginManager.getInstance().accountLogin(null, Bundle())
                            }
                        }
                    }
                })
        compositeSubscription.add(phoneLoginSubscriber)
    }

    /**
     * Builds the account from the server's data but copies type, loginAccount and id from the
     * saved entry, so the local record stays matched. afterLogin then receives the server's three
     * requirement flags.
     */
    fun onVerifyProcessContinue(accountEntity: AccountEntity, entity: PhoneLoginEntity, ageEntity: AgeEntity?) {
        MDKOSTracker.trackAccountList(5, accountEntity.uid)

        // 预置数据
        val account = entity.account.toAccount()
        account.type = accountEntity.type
        account.loginAccount = accountEntity.loginAccount
        account.id = accountEntity.id

        LoginManager.getInstance().afterLogin(
                entity.isReactivateRequired,
                entity.isDeviceGrantRequired,
                entity.isVnRealNameRequired,
                true,
                account,
                ageEntity,
                null,
                null
        )
    }

    /**
     * Builds the account the same way as onVerifyProcessContinue, but stores it as the temporary
     * account instead of logging in.
     */
    fun onVerifyProcessBeforeAgeGate(accountEntity: AccountEntity, entity: PhoneLoginEntity) {
        MDKOSTracker.trackAccountList(5, accountEntity.uid)

        // 预置数据
        val account = entity.account.toAccount()
        account.type = accountEntity.type
        account.loginAccount = accountEntity.loginAccount
        account.id = accountEntity.id

        SdkConfig.getInstance().tempAccountEntity = account
    }

    /**
     * Requests the age ticket for the payload. ageCheckTicket either routes to onError or
     * continues into onLoadTicketContinue with the same payload and response.
     */
    fun loadTicket(payload: String) {
        val ageLoadTicketSubscriber = mModel.ageLoadTicket(payload).subscribe(object : AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
            override fun call0(t: BaseResponse<AgeTicketEntity>, headers: Headers) {
                AgeValidator.ageCheckTicket(headers, t, object : IAgeLoginTicketProcessor {
                    override fun continueErrorProcess(e: Throwable) {
                        onError(e)
                    }

                    override fun continueLoginTicketProcess() {
                        onLoadTicketContinue(payload, t)
                    }
                })
            }

            override fun handleOnError(t: Throwable) {
                // The base handling runs first. Only an APIException closes the age-gate dialog
                // and clears the flag; other errors leave both as they are.
                super.handleOnError(t)
                MDKOSTracker.traceAgeGate(2, 13)
                if (t is APIException) {
                    ageGateDialog?.dismiss()
                    ageGateDialog = null
                    LoginManager.getInstance().isShowAgeGateDialog = false
                }
            }
        })
        compositeSubscription.add(ageLoadTicketSubscriber)
    }

    /**
     * Sets the flag before building the dialog. The left button clears the flag and closes the
     * dialog. The right button requests the ticket and leaves the dialog open, so the ticket
     * outcome can close it.
     */
    fun showAgeGateDialog(payload: String, time: String) {
        //记录弹窗展示状态
        LoginManager.getInstance().isShowAgeGateDialog = true
        val listener: TwoButtonCustomDialogLayout.OnClickListener = object : TwoButtonCustomDialogLayout.OnClickListener {
            override fun onLeftButtonClick() {
                LoginManager.getInstance().isShowAgeGateDialog = false
                ageGateDialog?.dismiss()
                ageGateDialog = null
                MDKOSTracker.traceAgeGate(2, 4)
            }

            override fun onRightButtonClick() {
                loadTicket(payload)
                MDKOSTracker.traceAgeGate(2, 3)
            }
        }
        // The dialog is attached to the current activity, and its message is built from time by
        // AgeValidator.getValidationTips.
        ageGateDialog = TwoButtonCustomDialog(ComboApplication.getCurrentActivity(),
            listener,
            OSTools.getString("account_age_verify_title"),
            AgeValidator.getValidationTips(time).toString(),
            OSTools.getString("combo_platform_cancel"),
            OSTools.getString("next")).apply {
            setCanceledOnTouchOutside(false)
        }
        // The back key can cancel the dialog, but touches outside it cannot.
        ageGateDialog?.setCancelable(true)
        ageGateDialog?.setOnCancelListener {
        }
        ageGateDialog?.show()
        MDKOSTracker.traceAgeGate(2, 2)
    }

    fun showMaPendingDialog(onDialogDismiss: () -> Unit) {
        // lateinit lets both click lambdas refer to the dialog before the constructor call
        // returns. Both callbacks dismiss it, track the ban action and run onDialogDismiss.
        lateinit var dialog: OneButtonDialog
        dialog = OneButtonDialog(
                ComboApplication.getCurrentActivity(),
                {
                    dialog.dismiss()
                    MDKOSTracker.traceAgeGateBan(0, 2)
                    onDialogDismiss()
                },
                { _, _ ->
                    dialog.dismiss()
                    MDKOSTracker.traceAgeGateBan(0, 2)
                    onDialogDismiss()
                },
                "",
                Icon.getIconPath("sdk/img/nav_close_default.png"),
                OSTools.getString("account_age_gate_unavailable_description"),
                OSTools.getString("account_age_gate_unavailable_confirm")
        )
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        // Because the dialog can be neither cancelled nor closed by outside touch, only its two
        // callbacks can close it.
        dialog.setCancelable(false)
        MDKOSTracker.traceAgeGateBan(0, 1)
    }

    /**
     * Records the ticket id for tracking and branches on the ticket status. Whichever branch runs,
     * the age-gate dialog is then closed and the flag is cleared.
     */
    fun onLoadTicketContinue(payload: String, t: BaseResponse<AgeTicketEntity>) {
        val data = t.data!!
        LoginTrackerHelper.ageTicketId = data.ticketId
        when (data.status) {
            AgeConstant.State.BIRTHDAY_REQUIRED -> {
                // 打开年龄验证相关流程
                if (data.ticketId != null) {
                    // The date picker's return screen depends on how many non-third-party accounts
                    // exist. A count of 2 gives SelectUiActivity, and a count of 0 gives
                    // AccountLoginActivity.
                    MDKOSRouter.goToAgeGateDatePicker(
                            if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) SelectUiActivity::class.java.name
                            else AccountLoginActivity::class.java.name,
                            payload,
                            data.ticketId!!
                    )
                } else {
                    // A missing ticket id is handled like an unknown status. An error toast is
                    // shown, followed by the account list UI if any account or guest entry is
                    // stored. Otherwise the account login UI opens; for example, a count of 0
                    // gives OverseaAccountLogin.
                    ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                    if (AccountEntityDaoImpl().countByTypes(AccountEntity.TYPE_ACCOUNT, AccountEntity.TYPE_GUEST) > 0L) {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                    } else {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                    }
                    MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
                }
            }
            AgeConstant.State.BIRTHDAY_ALLOWED -> {
                // Completes the login with the account parked by onVerifyProcessBeforeAgeGate. All
                // three requirement flags are false and no age entity is passed.
                LoginManager.getInstance().afterLogin(
                    false,
                    false,
                    false,
                    true,
                    SdkConfig.getInstance().tempAccountEntity,
                    null,
                    "Login.OverseaAccountLogin",
                    AccountLoginActivity::class.java.name)
                MDKOSTracker.traceAgeGate(2, 11, LoginTrackerHelper.ageTicketId)
            }
            AgeConstant.State.PARENT_REQUIRED, AgeConstant.State.PARENT_PENDING, AgeConstant.State.REGISTER_WITH_EMAIL, AgeConstant.State.REGISTER_NOT_ALLOWED -> {
                // The four blocking states open the age-gate web page for this payload and then
                // report the block.
                openUrl(payload)
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(2, 12, LoginTrackerHelper.ageTicketId)
            }
            else -> {
                // Any other status is treated the same as a missing ticket id.
                ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                if (AccountEntityDaoImpl().countByTypes(AccountEntity.TYPE_ACCOUNT, AccountEntity.TYPE_GUEST) > 0L) {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                } else {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                }
                MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
            }
        }
        // This runs after every branch above.
        ageGateDialog?.dismiss()
        ageGateDialog = null
        LoginManager.getInstance().isShowAgeGateDialog = false
    }

    private fun openUrl(payload: String) {
        // The URL is derived from the payload, and LoginManager.showWeb opens it with an empty
        // second argument.
        val url = MDKOverSeaDomain.getAgeGateUrl(payload)
        LoginManager.getInstance().showWeb(url, "")
    }
}
