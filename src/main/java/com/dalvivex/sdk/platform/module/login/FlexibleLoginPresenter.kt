package com.dalvivex.sdk.platform.module.login

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginTicketProcessor
import com.dalvivex.sdk.platform.module.login.agent.FacebookLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.LoginAgent
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import okhttp3.Headers

/**
 * Base of the login screens' presenters: guest login, third-party login through the login agents,
 * and the age-gate ticket steps shared by every login way.
 */
abstract class FlexibleLoginPresenter<Self : FlexibleLoginPresenter<Self, M>, M : FlexibleLoginModel>(
    interfaceId: String, model: M
) : BasePluginPresenter<Self, M>(interfaceId, model) {

    @JvmField
    var ageGateDialog: TwoButtonCustomDialog? = null
    private var clickable = true
    private var platforms: List<String> = emptyList()

    fun setClickable(clickable: Boolean) {
        this.clickable = clickable
    }

    /** Keeps the platforms the screen offers; a login way not in it is not started. */
    fun initOtherLoginAgent(platforms: List<String>?) {
        this.platforms = platforms ?: emptyList()
    }

    private fun agent(type: Int): LoginAgent? = when (type) {
        4 -> GoogleLoginAgent.getInstance(ComboApplication.getContext())
        5 -> FacebookLoginAgent.getInstance()
        else -> null
    }

    /** Starts the third-party login of the clicked button (4 Google, 5 Facebook); one at a time. */
    fun handleOnClick(type: Int) {
        if (!clickable) return
        val agent = agent(type) ?: return
        clickable = false
        val trackType = LoginTrackerHelper.getTrackerType(type, false)
        MDKOSTracker.trackLogin(trackType, 2)
        agent.token().subscribe({ token: String -> thirdPartyLogin(type, trackType, token) }, { e: Throwable ->
            clickable = true
            MDKOSTracker.trackLogin(trackType, 4)
            onError(e)
        })
        agent.launchLogin(ComboApplication.getCurrentActivity(), interfaceId)
    }

    private fun thirdPartyLogin(type: Int, trackType: Int, token: String) {
        val platform = if (type == 4) "gl" else "fb"
        compositeSubscription.add(mModel.thirdPartyLoginV2(platform, token)
            .subscribe(object : AgeGateLoginProgressSubscriber<com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity>() {
                override fun call0(t: BaseResponse<com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity>, headers: Headers) {
                    val data = t.data ?: return
                    val account = data.account.toAccount()
                    account.type = type
                    MDKOSTracker.trackLogin(trackType, 3)
                    LoginManager.getInstance().afterLogin(data.reactivateRequired, data.deviceGrantRequired,
                        data.vnRealNameRequired, true, account, null, interfaceId, javaClass.name)
                }

                override fun onCompleted() {
                    super.onCompleted()
                    clickable = true
                }

                override fun handleOnError(e: Throwable) {
                    clickable = true
                    MDKOSTracker.trackLogin(trackType, 4)
                }
            }))
    }

    /** Guest login: the device id is the guest's key; the account is saved and the login finished. */
    fun guestLogin() {
        MDKOSTracker.trackLogin(3, 2)
        val params = mutableMapOf<String, Any?>(
            "client" to SDKInfo.getClientType(),
            "device" to SdkConfig.getInstance().gameConfig.deviceId
        )
        val sign = mutableMapOf<String, Any?>("g_version" to SDKInfo.getCallerInfo().gameVersion)
        compositeSubscription.add(mModel.guestLogin(HttpCompleteUtils.completeSign(params, sign))
            .subscribe(object : OverSeaProgressSubscriber<GuestLoginEntity>() {
                override fun call(entity: GuestLoginEntity) {
                    val account = entity.obtainGuest()
                    LoginTrackerHelper.addCountryCommonParam(account.country)
                    MDKOSTracker.trackLogin(3, 3)
                    saveGuestAccountEntity(account)
                    LoginManager.getInstance().loginResult(account.uid, account.token, true, account.country)
                    ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                }

                override fun handleOnError(e: Throwable) {
                    MDKOSTracker.trackLogin(3, 4)
                }
            }))
    }

    open fun saveGuestAccountEntity(account: AccountEntity) {
        SdkConfig.getInstance().currentAccountEntity = AccountEntityDaoImpl().saveGuestAccountEntity(account)
    }

    fun onError(e: Throwable) {
        ReplaceableUIManager.showToast(
            if (e is APIException) e.describe else MultiLangManager.getString("http_unknow_host"), "negative")
    }

    fun showAgeGateDialog(payload: String, time: String) {
        LoginManager.getInstance().isShowAgeGateDialog = true
        ageGateDialog = TwoButtonCustomDialog(ComboApplication.getCurrentActivity(),
            object : TwoButtonCustomDialogLayout.OnClickListener {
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
            },
            OSTools.getString("account_age_verify_title"),
            AgeValidator.getValidationTips(time).toString(),
            OSTools.getString("combo_platform_cancel"),
            OSTools.getString("next")).apply { setCanceledOnTouchOutside(false) }
        ageGateDialog?.show()
        MDKOSTracker.traceAgeGate(2, 2)
    }

    fun showMaPendingDialog() {
        lateinit var dialog: OneButtonDialog
        dialog = OneButtonDialog(ComboApplication.getCurrentActivity(),
            { _ -> dialog.dismiss(); MDKOSTracker.traceAgeGateBan(0, 2) },
            { _, _ -> dialog.dismiss(); MDKOSTracker.traceAgeGateBan(0, 2) },
            "", Icon.getIconPath("sdk/img/nav_close_default.png"),
            OSTools.getString("account_age_gate_unavailable_description"),
            OSTools.getString("account_age_gate_unavailable_confirm"))
        dialog.show()
        dialog.setCancelable(false)
        MDKOSTracker.traceAgeGateBan(0, 1)
    }

    fun loadTicket(payload: String) {
        compositeSubscription.add(mModel.ageLoadTicket(payload).subscribe(object : AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
            override fun call0(t: BaseResponse<AgeTicketEntity>, headers: Headers) {
                AgeValidator.ageCheckTicket(headers, t, object : IAgeLoginTicketProcessor {
                    override fun continueErrorProcess(e: Throwable) = onError(e)
                    override fun continueLoginTicketProcess() = onLoadTicketContinue(payload, t)
                })
            }

            override fun handleOnError(t: Throwable) {
                super.handleOnError(t)
                MDKOSTracker.traceAgeGate(2, 13)
                if (t is APIException) {
                    ageGateDialog?.dismiss()
                    ageGateDialog = null
                    LoginManager.getInstance().isShowAgeGateDialog = false
                }
            }
        }))
    }

    /** Status 1 asks the birthday, 2 finishes the login held in the temp account, 3/4/10/11 block it. */
    fun onLoadTicketContinue(payload: String, t: BaseResponse<AgeTicketEntity>) {
        val data = t.data!!
        LoginTrackerHelper.ageTicketId = data.ticketId
        when (data.status) {
            1 -> MDKOSRouter.goToAgeGateDatePicker(AccountLoginActivity::class.java.name, payload, data.ticketId!!)
            2 -> LoginManager.getInstance().afterLogin(false, false, false, true,
                SdkConfig.getInstance().tempAccountEntity, null, interfaceId, AccountLoginActivity::class.java.name)
            3, 4, 10, 11 -> {
                LoginManager.getInstance().showWeb(MDKOverSeaDomain.getAgeGateUrl(payload), "")
                AgeGateLifecycleManager.onAgeGateBlocked()
            }
            else -> ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
        }
        ageGateDialog?.dismiss()
        ageGateDialog = null
        LoginManager.getInstance().isShowAgeGateDialog = false
    }
}
