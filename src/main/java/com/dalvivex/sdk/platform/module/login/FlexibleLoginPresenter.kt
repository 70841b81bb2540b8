/*
 * Runs the login screens' requests and the age-gate steps that follow them, as a presenter generic
 * over its own type Self and model M. Third-party logins start in handleOnClick or loginWithCache,
 * which wait on the type's agent token through registerLoginSub. A token goes to thirdPartyLogin,
 * whose subscriber objects get this presenter with the type, tracking type and token, the same
 * data the Continue and BeforeAgeGate methods take. The BeforeAgeGate methods park the built
 * account in SdkConfig's temp account, and onLoadTicketContinue reads it when the ticket allows
 * login. Requests go into compositeSubscription, while clickable and ageGateDialog hold the state
 * shared across callbacks.
 */
package com.dalvivex.sdk.platform.module.login

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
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
import com.dalvivex.sdk.platform.module.login.agent.FacebookLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleCredentialLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager
import com.dalvivex.sdk.platform.module.other.AgeConstant
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.dalvivex.sdk.platform.PassportOSHelper
import android.content.Intent
import com.dalvivex.sdk.platform.module.login.agent.LoginAgent
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import rx.android.schedulers.AndroidSchedulers

/**
 * Base of the login screens' presenters: guest login, third-party login through the login agents
 * (4 Google, 5 Facebook, 6 Twitter, 20 HoYoLAB), and the age-gate ticket steps shared by every login way.
 */
abstract class FlexibleLoginPresenter<Self : FlexibleLoginPresenter<Self, M>, M : FlexibleLoginModel>(
    interfaceId: String, model: M
) : BasePluginPresenter<Self, M>(interfaceId, model) {

    @JvmField
    var ageGateDialog: TwoButtonCustomDialog? = null
    /**
     * Each failure path here sets it back to true, so the login buttons respond again after an
     * error.
     */
    private var clickable = true
    /**
     * Maps an account type to its agent and is filled only by initOtherLoginAgent. Every lookup of
     * a type without an agent returns early and does nothing.
     */
    private val agents = HashMap<Int, LoginAgent>()

    fun getClickable(): Boolean = clickable

    fun setClickable(clickable: Boolean) {
        this.clickable = clickable
    }

    /** Creates the login agent of each third-party platform the screen offers. */
    fun initOtherLoginAgent(platforms: List<String>?) {
        // A null list creates no agents. return@forEach skips an unknown code and moves to the
        // next entry; it does not leave the method.
        platforms?.forEach {
            val (type, agent) = when (it) {
                "gl" -> AccountEntity.TYPE_GOOGLE to if (PassportOSHelper.isGoogleCredentialEnable())
                    GoogleCredentialLoginAgent.getInstance(ComboApplication.getContext())
                else GoogleLoginAgent.getInstance(ComboApplication.getContext())
                "fb" -> AccountEntity.TYPE_FACEBOOK to FacebookLoginAgent.getInstance()
                "tw" -> AccountEntity.TYPE_TWITTER to TwitterLoginAgent.getInstance()
                else -> return@forEach
            }
            // The agent is created before it is stored. A repeated code overwrites the map entry
            // for its type.
            agent.create()
            agents[type] = agent
        }
    }

    /** Login button of a type: 3 guest, 20 HoYoLAB app auth, else the platform's sign-in. */
    fun handleOnClick(type: Int) {
        when (type) {
            AccountEntity.TYPE_GUEST -> guestLogin()
            AccountEntity.TYPE_HOYOLAB -> AuthLoginManager.openHoYoLab(interfaceId)
            else -> {
                // A type with no registered agent is ignored, with no tracking and no error.
                val agent = agents[type] ?: return
                // The token subscription is set up before the sign-in launches, so a subscriber is
                // already waiting when the agent emits its token.
                registerLoginSub(type, false)
                // The last tracker argument follows one pattern in this file: 2 when a login
                // starts, 3 on success, 4 on failure.
                MDKOSTracker.trackLogin(LoginTrackerHelper.getTrackerType(type, false), 2)
                agent.launchLogin(ComboApplication.getCurrentActivity(), interfaceId)
            }
        }
    }

    /** Auto login of a stored third-party account: the agent signs in again silently. */
    fun loginWithCache(account: AccountEntity) {
        val agent = agents[account.type] ?: return
        // The stored account is passed along so the auto-login path can reuse its local id.
        registerLoginSub(account.type, true, account)
        agent.loginWithCache(account)
    }

    /** Waits for the next token of the type's agent and logs in with it. */
    fun registerLoginSub(type: Int, autoLogin: Boolean, account: AccountEntity? = null) {
        val agent = agents[type] ?: return
        val trackType = LoginTrackerHelper.getTrackerType(type, autoLogin)
        // The token is observed on the main thread because both callbacks touch dialogs, toasts
        // and screens.
        compositeSubscription.add(agent.token().observeOn(AndroidSchedulers.mainThread()).subscribe({ token: String ->
            thirdPartyLogin(type, token, autoLogin, account)
        }, { e: Throwable ->
            clickable = true
            if (autoLogin) MDKOSTracker.trackAutoLogin(trackType, trackType, 4) else MDKOSTracker.trackLogin(trackType, 4)
            onError(e)
            // When an auto login fails, its own screen closes and the account login interface
            // opens in its place.
            if (autoLogin) {
                ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
            }
        }))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is forwarded to every agent; each agent decides whether the request code
        // belongs to it.
        agents.values.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    /** Sends the platform token to the server; the subscribers take the age check from there. */
    open fun thirdPartyLogin(type: Int, token: String, autoLogin: Boolean, account: AccountEntity?) {
        val trackType = LoginTrackerHelper.getTrackerType(type, autoLogin)
        val request = mModel.thirdPartyLoginV2(AccountEntity.getThirdPartyTypeName(type), token)
        // The auto-login subscriber is used only when a stored account exists. An auto login
        // without an account goes through the normal subscriber.
        compositeSubscription.add(if (autoLogin && account != null)
            request.subscribe(ThirdPartyAutoLoginSubscriber(account, this, type, trackType, token))
        else request.subscribe(`FlexibleLoginPresenter$thirdPartyLogin$subscriber$1`(account, this, type, trackType, token)))
    }

    /**
     * Builds the local account from the server's response, stamped with the type, the platform
     * token and the current time. The id is taken from the stored account or, failing that, from
     * the first stored account with the same uid, so the entity carries an existing local id when
     * there is one. The cast throws if the response data is not a ThirdPartyLoginEntity.
     */
    private fun thirdPartyAccount(type: Int, token: String, baseResponse: BaseResponse<*>, stored: AccountEntity?): Pair<ThirdPartyLoginEntity, AccountEntity> {
        val data = baseResponse.data as ThirdPartyLoginEntity
        val entity = data.account.toAccount()
        entity.type = type
        entity.thirdPartyToken = token
        entity.thirdPartyLoginTimestamp = System.currentTimeMillis()
        (stored ?: PassportOSHelper.getFirstAccountByAid(entity.uid))?.let { entity.id = it.id }
        LoginTrackerHelper.addCountryCommonParam(entity.country)
        return data to entity
    }

    /**
     * Success path with no age gate needed. It forwards the server's reactivate, device-grant and
     * real-name flags to afterLogin with the account screen's class name.
     */
    fun onThirdPartyLoginContinue(type: Int, trackType: Int, token: String, baseResponse: BaseResponse<*>, ageEntity: AgeEntity?) {
        val (data, account) = thirdPartyAccount(type, token, baseResponse, null)
        MDKOSTracker.trackLogin(trackType, 3)
        LoginManager.getInstance().afterLogin(data.reactivateRequired, data.deviceGrantRequired, data.vnRealNameRequired,
            true, account, ageEntity, interfaceId, AccountLoginActivity::class.java.name)
    }

    fun onThirdPartyLoginBeforeAgeGate(type: Int, trackType: Int, token: String, baseResponse: BaseResponse<*>) {
        MDKOSTracker.trackLogin(trackType, 3)
        // Only the built account is kept. onLoadTicketContinue later finishes the login with this
        // temp account when the ticket's status allows it.
        SdkConfig.getInstance().tempAccountEntity = thirdPartyAccount(type, token, baseResponse, null).second
    }

    fun onThirdPartyAutoLoginContinue(type: Int, trackType: Int, token: String, baseResponse: BaseResponse<*>, ageEntity: AgeEntity?) {
        val (data, account) = thirdPartyAccount(type, token, baseResponse, null)
        MDKOSTracker.trackAutoLogin(trackType, trackType, 3)
        // Unlike the manual path, it passes null where the account screen's class name would go.
        LoginManager.getInstance().afterLogin(data.reactivateRequired, data.deviceGrantRequired, data.vnRealNameRequired,
            true, account, ageEntity, interfaceId, null)
    }

    fun onThirdPartyAutoLoginBeforeAgeGate(type: Int, trackType: Int, token: String, baseResponse: BaseResponse<*>, account: AccountEntity) {
        MDKOSTracker.trackAutoLogin(trackType, trackType, 3)
        // The stored account is passed so the temp account keeps that account's local id.
        SdkConfig.getInstance().tempAccountEntity = thirdPartyAccount(type, token, baseResponse, account).second
    }

    /** Guest login: the device id is the guest's key; the account is saved and the login finished. */
    fun guestLogin() {
        MDKOSTracker.trackLogin(3, 2)
        // The device id is sent as the guest's key, together with the client type.
        val params = mutableMapOf<String, Any?>(
            "client" to SDKInfo.getClientType(),
            "device" to SdkConfig.getInstance().gameConfig.deviceId
        )
        val sign = mutableMapOf<String, Any?>("g_version" to SDKInfo.getCallerInfo().gameVersion)
        // The params and the extra sign map go through HttpCompleteUtils.completeSign before the
        // request is made.
        compositeSubscription.add(mModel.guestLogin(HttpCompleteUtils.completeSign(params, sign))
            .subscribe(object : OverSeaProgressSubscriber<GuestLoginEntity>() {
                override fun call(entity: GuestLoginEntity) {
                    val account = entity.obtainGuest()
                    LoginTrackerHelper.addCountryCommonParam(account.country)
                    MDKOSTracker.trackLogin(3, 3)
                    // The account is saved before loginResult, so the current account is already
                    // set when the result is reported.
                    saveGuestAccountEntity(account)
                    LoginManager.getInstance().loginResult(account.uid, account.token, true, account.country)
                    ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                }

                override fun handleOnError(e: Throwable) {
                    // Only the button lock and tracking are handled here; no toast is shown from
                    // this method.
                    clickable = true
                    MDKOSTracker.trackLogin(3, 4)
                }
            }))
    }

    open fun saveGuestAccountEntity(account: AccountEntity) {
        // The entity returned by the DAO save, not the argument, becomes the current account.
        // Subclasses may override this to store the account differently.
        SdkConfig.getInstance().currentAccountEntity = AccountEntityDaoImpl().saveGuestAccountEntity(account)
    }

    fun onError(e: Throwable) {
        ReplaceableUIManager.showToast(
            if (e is APIException) e.describe else e.message ?: MultiLangManager.getString("http_unknow_host"), "negative")
    }

    fun showAgeGateDialog(payload: String, time: String) {
        // The flag stays true until Cancel is pressed or onLoadTicketContinue handles a ticket.
        LoginManager.getInstance().isShowAgeGateDialog = true
        ageGateDialog = TwoButtonCustomDialog(ComboApplication.getCurrentActivity(),
            object : TwoButtonCustomDialogLayout.OnClickListener {
                override fun onLeftButtonClick() {
                    LoginManager.getInstance().isShowAgeGateDialog = false
                    ageGateDialog?.dismiss()
                    ageGateDialog = null
                    MDKOSTracker.traceAgeGate(2, 4)
                }

                // Next loads the ticket but leaves the dialog open; onLoadTicketContinue closes it
                // once the response is handled.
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
        // lateinit lets the two click lambdas refer to the dialog while it is still being built.
        // Both listeners dismiss it and track the same event.
        lateinit var dialog: OneButtonDialog
        dialog = OneButtonDialog(ComboApplication.getCurrentActivity(),
            { _ -> dialog.dismiss(); MDKOSTracker.traceAgeGateBan(0, 2) },
            { _, _ -> dialog.dismiss(); MDKOSTracker.traceAgeGateBan(0, 2) },
            "", Icon.getIconPath("sdk/img/nav_close_default.png"),
            OSTools.getString("account_age_gate_unavailable_description"),
            OSTools.getString("account_age_gate_unavailable_confirm"))
        dialog.show()
        // Back presses cannot close it, and touching outside does not either.
        dialog.setCancelable(false)
        MDKOSTracker.traceAgeGateBan(0, 1)
    }

    fun loadTicket(payload: String) {
        // Same request as loadTicketAtThirdReg; only the subscriber class handling the result
        // differs.
        compositeSubscription.add(mModel.ageLoadTicket(payload).subscribe(`FlexibleLoginPresenter$loadTicket$subscription$1`(this, payload)))
    }

    fun loadTicketAtThirdReg(payload: String) {
        compositeSubscription.add(mModel.ageLoadTicket(payload).subscribe(`FlexibleLoginPresenter$loadTicketAtThirdReg$subscription$1`(this, payload)))
    }

    /** Ticket for a new third-party account: 1 asks the birthday, 2 lets the user log in again, others block. */
    fun onLoadTicketAtThirdRegContinue(payload: String, t: BaseResponse<*>) {
        val data = t.data as AgeTicketEntity
        // The ticket id is kept on LoginTrackerHelper before branching, so later tracking carries
        // it.
        LoginTrackerHelper.ageTicketId = data.ticketId
        when (data.status) {
            // The `!!` throws if the server asks for a birthday without a ticket id. The trailing
            // true is the only argument that differs from onLoadTicketContinue's date-picker call.
            AgeConstant.State.BIRTHDAY_REQUIRED -> MDKOSRouter.goToAgeGateDatePicker(AccountLoginActivity::class.java.name, payload, data.ticketId!!, true)
            // An allowed ticket here only shows the success toast and traces it; no login is
            // finished.
            AgeConstant.State.BIRTHDAY_ALLOWED -> {
                ReplaceableUIManager.showToast(OSTools.getString("thirdparty_register_success"))
                MDKOSTracker.traceAgeGate(2, 11, data.ticketId)
            }
            // Blocked states open the age-gate page built from the payload, then tell
            // AgeGateLifecycleManager the flow is blocked.
            AgeConstant.State.PARENT_REQUIRED, AgeConstant.State.PARENT_PENDING, AgeConstant.State.REGISTER_NOT_ALLOWED, AgeConstant.State.REGISTER_WITH_EMAIL -> {
                LoginManager.getInstance().showWeb(MDKOverSeaDomain.getAgeGateUrl(payload), "")
                AgeGateLifecycleManager.onAgeGateBlocked()
            }
            else -> ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
        }
    }

    /** Status 1 asks the birthday, 2 finishes the login held in the temp account, 3/4/10/11 block it. */
    fun onLoadTicketContinue(payload: String, t: BaseResponse<*>) {
        val data = t.data as AgeTicketEntity
        LoginTrackerHelper.ageTicketId = data.ticketId
        when (data.status) {
            AgeConstant.State.BIRTHDAY_REQUIRED -> MDKOSRouter.goToAgeGateDatePicker(AccountLoginActivity::class.java.name, payload, data.ticketId!!)
            // Finishes the login held in the temp account with every server flag false and no age
            // entity.
            AgeConstant.State.BIRTHDAY_ALLOWED -> LoginManager.getInstance().afterLogin(false, false, false, true,
                SdkConfig.getInstance().tempAccountEntity, null, interfaceId, AccountLoginActivity::class.java.name)
            AgeConstant.State.PARENT_REQUIRED, AgeConstant.State.PARENT_PENDING, AgeConstant.State.REGISTER_NOT_ALLOWED, AgeConstant.State.REGISTER_WITH_EMAIL -> {
                LoginManager.getInstance().showWeb(MDKOverSeaDomain.getAgeGateUrl(payload), "")
                AgeGateLifecycleManager.onAgeGateBlocked()
            }
            else -> ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
        }
        // Runs for every status, including the error toast, so the age-gate dialog never outlives
        // a ticket response.
        ageGateDialog?.dismiss()
        ageGateDialog = null
        LoginManager.getInstance().isShowAgeGateDialog = false
    }
}
