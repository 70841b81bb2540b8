/*
 * Drives the saved-account login screen. It registers the screen's UI elements with the
 * replaceable UI layer, keeps the chosen account and the operate-button state, and turns element
 * clicks into list toggling, account deletion or login. Entering the game either hands the chosen
 * account to the passport helper or, when passport mode is off, runs a guest re-login for guests
 * or a token check for other types, after which an age check picks how login continues. When that
 * check asks for the age gate, the server account is parked as a temporary account, a confirm
 * dialog loads a ticket, and onLoadTicketContinue routes by the ticket status. onCreate must run
 * before any handler, since it seeds the selected account and button state that the click handlers
 * read.
 */
package com.dalvivex.sdk.platform.pluginui.selectaccount

import android.text.TextUtils
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.openapi.ComboApplication
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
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
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager
import com.dalvivex.sdk.platform.module.login.passport.AuthState
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginHelper
import com.dalvivex.sdk.platform.module.other.AgeConstant
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

/**
 * The interface id passed up matches the literal string several handlers use to look up this
 * screen. The model passed here is later cast to ApiContract.GuestLogin for the passport path.
 */
class SelectAccountPluginPresenter :
    BasePluginPresenter<SelectAccountPluginPresenter, SelectAccountPluginModel>(
        "Login.OverseaAccountListLogin",
        SelectAccountPluginModel()
    ) {

    /**
     * Account shown at the top of the screen and used by the enter-game button. It is null when
     * PassportOSHelper returns no first account, and it is cleared after the delete-button path
     * removes it.
     */
    @JvmField
    var selectedAccount: AccountEntity? = null

    /**
     * Holds one of the OperateButtonState strings, which also serve as the operate button's label.
     * Handlers set this field and then copy it into the element text, which keeps the state and
     * the label in step.
     */
    @JvmField
    var operateButtonState: String = OperateButtonState.UNFOLD

    /**
     * Reads selectedAccount at call time, so onCreate must set the selection before it registers
     * the icon element.
     */
    private fun getSelectedAccountIcon(): String {
        return getAccountIcon(selectedAccount?.icon?:"")
    }

    private fun getSelectedAccountText(): String {
        return selectedAccount?.getTipsAccount(true)?:""
    }

    private fun getOperateButtonState(): String {
        return operateButtonState
    }

    /**
     * Maps the stored icon path to one of three labels for the UI. The guest image gives "Guest",
     * the email image gives "Email", and any other path gives "UserName".
     */
    private fun getAccountIcon(icon: String): String {
        return when (icon) {
            Icon.getIconPath("sdk/img/login_method_guest_default.png") -> "Guest"
            Icon.getIconPath("sdk/img/login_method_email_default.png") -> "Email"
            else -> "UserName"
        }
    }

    /**
     * Only a count of exactly one yields DELETE, so a lone account shows a delete action instead
     * of a fold toggle. For example, a count of 1 gives "Delete", while 0 or 3 give "Unfold".
     */
    private fun getOperateButtonState(accountCount: Long): String {
        return if (accountCount == 1L) OperateButtonState.DELETE else OperateButtonState.UNFOLD
    }

    /**
     * Acts on the current state. UNFOLD shows the list and switches to FOLD; FOLD hides the list
     * and switches back. In both cases only the operate button is pushed to the UI with its new
     * label, while DELETE leaves the state unchanged and asks for confirmation instead.
     */
    private fun onClickOperateButton() {
        val event = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
        when (operateButtonState) {
            OperateButtonState.UNFOLD -> {
                operateButtonState = OperateButtonState.FOLD
                showAccountList()
                val operateAccountButton: ComboElement =
                    event.elementsManager().getElement("Login.OverseaAccountListLogin.OperateAccountButton")
                operateAccountButton.text = operateButtonState
                val elements: MutableList<ComboElement> = ArrayList<ComboElement>()
                elements.add(operateAccountButton)
                event.updateUI(elements)
            }
            OperateButtonState.FOLD -> {
                operateButtonState = OperateButtonState.UNFOLD
                hideAccountList()
                val operateAccountButton: ComboElement =
                    event.elementsManager().getElement("Login.OverseaAccountListLogin.OperateAccountButton")
                operateAccountButton.text = operateButtonState
                val elements: MutableList<ComboElement> = ArrayList<ComboElement>()
                elements.add(operateAccountButton)
                event.updateUI(elements)
            }
            OperateButtonState.DELETE -> {
                CommonUIManager.showDefaultConfirm(
                    PlatformTools.getString("delete_account_notice"),
                    PlatformTools.getString("cancel"),
                    PlatformTools.getString("delete_ensure"),
                    object : CommonUIManager.IConfirmAction {
                        // Cancelling only closes the confirm dialog; the account and selection
                        // stay as they were.
                        override fun onLeftButtonClick(`object`: JSONObject?, iNormalCallback: INormalCallback?) {
                            ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
                        }

                        // Confirming tracks the uid, removes the selected account, clears the
                        // selection and replaces this screen with the account-login screen. This
                        // path is reached only when getOperateButtonState found a single account.
                        override fun onRightButtonClick(`object`: JSONObject?, iNormalCallback: INormalCallback?) {
                            MDKOSTracker.trackAccountList(3,selectedAccount?.uid?:"")
                            ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
                            PassportOSHelper.deleteAccount(selectedAccount)
                            selectedAccount = null
                            ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                        }

                        override fun onBackPressed() {
                            ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
                        }
                    }
                )
            }
        }
    }

    /**
     * Builds the JSON text for the AccountList element: the two action index values, then an
     * "items" array. Each entry in the array holds an "item_data" string containing a serialized
     * object with the icon label, account text and last-login notice. Items are added only when
     * more than one account exists, so with one or zero accounts "items" is an empty array.
     */
    private fun getAccountList(): String {
        val jsonObject = JsonObject()
        jsonObject.addProperty("items_action_index", 10001)
        jsonObject.addProperty("items_delete_action_index", 10002)
        val accountInfoArray = JsonArray()
        if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 1) {
            PassportOSHelper.getAccountListExcludeThirdParty()?.forEach { accountInfo ->
                val jsonItemObject = JsonObject()
                jsonItemObject.addProperty(
                    "account_icon",
                    getAccountIcon(accountInfo.icon)
                )
                jsonItemObject.addProperty("account_text", accountInfo.getTipsAccount(true))
                jsonItemObject.addProperty(
                    "account_last_login_time",
                    accountInfo.loginNotice
                )
                // The item fields are turned into a string before nesting, so the consumer
                // receives item_data as text rather than as a JSON object.
                val jsonItemArray = JsonObject()
                jsonItemArray.addProperty("item_data", jsonItemObject.toString())
                accountInfoArray.add(jsonItemArray)
            }
        }
        jsonObject.add("items", accountInfoArray)
        return jsonObject.toString()
    }

    /**
     * Resets the auth state to Other, closes this screen and reports the login as cancelled to
     * LoginManager before tracking the close.
     */
    private fun onClickCloseButton() {
        AuthLoginManager.authSate = AuthState.Other
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        LoginManager.getInstance().loginCancel()
        MDKOSTracker.trackAccountList(8)
    }

    /**
     * In passport mode the selection goes to the passport helper; otherwise startVerify handles it
     * and returns at once when nothing is selected. The click is tracked either way.
     */
    private fun onClickEnterGameButton() {
        if (PassportOSHelper.isOpenPassport()) {
            startVerifyByPassport(selectedAccount)
        } else {
            startVerify(selectedAccount)
        }
        MDKOSTracker.trackAccountList(4, selectedAccount?.uid)
    }

    /**
     * Public, and backs both the main and the in-list login-other-account buttons registered in
     * onCreate.
     */
    fun onClickLoginOtherAccountButton() {
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        MDKOSTracker.trackAccountList(7)
    }

    /**
     * item_index indexes the same non-third-party account list that getAccountList rendered, so
     * positions match as long as the list has not changed in between. After selecting, the icon,
     * text and operate-button label are refreshed in one updateUI call and the list is hidden. Any
     * throwable, for example when item_index is not an Int, is caught and logged.
     */
    private fun onSelectAccountItem(`object`: JSONObject?) {
        if (`object` != null) {
            try {
                if (`object`.has("item_index")) {
                    val index: Int = `object`.get("item_index") as Int
                    selectedAccount = PassportOSHelper.getAccountListExcludeThirdParty()?.get(index)
                    val event =
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                    val accountIcon: ComboElement =
                        event.elementsManager().getElement("Login.OverseaAccountListLogin.AccountIcon")
                    accountIcon.text = getAccountIcon(selectedAccount!!.icon)
                    val accountText: ComboElement =
                        event.elementsManager().getElement("Login.OverseaAccountListLogin.AccountText")
                    accountText.text = selectedAccount!!.getTipsAccount(true)
                    val operateAccountButton: ComboElement =
                        event.elementsManager().getElement("Login.OverseaAccountListLogin.OperateAccountButton")
                    operateAccountButton.text = OperateButtonState.UNFOLD
                    val elements: MutableList<ComboElement> = ArrayList<ComboElement>()
                    elements.add(accountIcon)
                    elements.add(accountText)
                    elements.add(operateAccountButton)
                    event.updateUI(elements)
                    hideAccountList()
                    MDKOSTracker.trackAccountList(2,selectedAccount?.uid?:"")
                }
            } catch (throwable: Throwable) {
                LogUtils.e("onSelectAccountItem", throwable)
            }
        }
    }


    /**
     * Shows a confirm dialog before deleting and reports the outcome through the element's
     * callback. Cancel and back both report failure code -1, while confirm passes the callback on
     * to doConfirmDeleteAccountItem.
     */
    private fun onDeleteAccountItem(`object`: JSONObject?, iNormalCallback: INormalCallback?) {
        if (`object` != null) {
            try {
                if (`object`.has("item_index")) {
                    // The index is captured now but is resolved against the account list only
                    // after the user confirms.
                    val index = `object`.get("item_index") as Int
                    CommonUIManager.showDefaultConfirm(
                        PlatformTools.getString("delete_account_notice"),
                        PlatformTools.getString("cancel"),
                        PlatformTools.getString("delete_ensure"),
                        object : CommonUIManager.IConfirmAction {
                            override fun onLeftButtonClick(
                                jsonObject: JSONObject?,
                                normalCallback: INormalCallback?
                            ) {
                                ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
                                iNormalCallback?.onFailed(-1, Exception())
                            }

                            override fun onRightButtonClick(
                                jsonObject: JSONObject?,
                                normalCallback: INormalCallback?
                            ) {
                                ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
                                doConfirmDeleteAccountItem(index, iNormalCallback)
                            }

                            override fun onBackPressed() {
                                ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
                                iNormalCallback?.onFailed(-1, Exception())
                            }
                        }
                    )
                }
            } catch (throwable: Throwable) {
                LogUtils.e("onDeleteAccountItem", throwable)
            }
        }
    }

    /**
     * Deletes the account at the index and, when it was the selected one, moves the selection to
     * the first remaining account. The button state is then recomputed from the new count: with
     * two accounts, deleting one leaves a count of 1, so the button becomes "Delete" and
     * getAccountList returns an empty items array. The four elements are refreshed together, the
     * callback gets success and the list is hidden; any throwable reports -1 and is logged with
     * the index.
     */
    private fun doConfirmDeleteAccountItem(index: Int, iNormalCallback: INormalCallback?) {
        try {
            val confirmDeleteAccountInfo = PassportOSHelper.getAccountListExcludeThirdParty()?.get(index)
            PassportOSHelper.deleteAccount(confirmDeleteAccountInfo)
            MDKOSTracker.trackAccountList(3,confirmDeleteAccountInfo?.uid?:"")
            // TextUtils.equals treats two null uids as equal, so the reselect step also runs when
            // neither the selection nor the deleted entry exists.
            if (TextUtils.equals(selectedAccount?.uid, confirmDeleteAccountInfo?.uid)) {
                selectedAccount = PassportOSHelper.getFirstAccountExcludeThirdParty()
            }
            val event =
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
            operateButtonState = getOperateButtonState(PassportOSHelper.getAccountListCountExcludeThirdParty())
            val accountIcon: ComboElement =
                event.elementsManager().getElement("Login.OverseaAccountListLogin.AccountIcon")
            accountIcon.text = getAccountIcon(selectedAccount?.icon?:"")
            val accountText: ComboElement =
                event.elementsManager().getElement("Login.OverseaAccountListLogin.AccountText")
            accountText.text = selectedAccount?.getTipsAccount(true)
            val operateAccountButton: ComboElement =
                event.elementsManager().getElement("Login.OverseaAccountListLogin.OperateAccountButton")
            operateAccountButton.text = operateButtonState
            val accountList: ComboElement =
                event.elementsManager().getElement("Login.OverseaAccountListLogin.AccountList")
            accountList.text = getAccountList()
            val element: MutableList<ComboElement> = ArrayList<ComboElement>()
            element.add(accountIcon)
            element.add(accountText)
            element.add(operateAccountButton)
            element.add(accountList)
            event.updateUI(element)
            iNormalCallback?.onSuccess("")
            hideAccountList()
        } catch (throwable: Throwable) {
            iNormalCallback?.onFailed(-1, Exception())
            LogUtils.e("doConfirmDeleteAccountItem:index:$index", throwable)
        }
    }

    /**
     * Sends message 1 with the ids of the account list and its login-other-account button.
     * hideAccountList sends message 2 with the same two ids, so new list-area elements need adding
     * to both arrays.
     */
    private fun showAccountList() {
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent(interfaceId)
        val showArray = JSONArray().apply {
            put("Login.OverseaAccountListLogin.AccountList")
            put("Login.OverseaAccountListLogin.AccountListLoginOtherAccountButton")
        }
        interfaceEvent.notifyMessage(1, showArray.toString())
    }

    private fun hideAccountList() {
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent(interfaceId)
        val hideArray = JSONArray().apply {
            put("Login.OverseaAccountListLogin.AccountList")
            put("Login.OverseaAccountListLogin.AccountListLoginOtherAccountButton")
        }
        interfaceEvent.notifyMessage(2, hideArray.toString())
    }

    /**
     * Hands the account, the model as a guest-login contract, the shared subscription set and this
     * interface id to the passport helper. The trailing lambda closes this screen when the helper
     * invokes it.
     */
    private fun startVerifyByPassport(accountEntity: AccountEntity?) {
        PassportLoginHelper.selectUIVerifyLogin(
            accountEntity,
            mModel as ApiContract.GuestLogin,
            compositeSubscription,
            interfaceId
        ) {
            ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        }
    }

    /**
     * Tags login tracking with the account's country, then branches on the account type. Guests
     * log in again by device, and every other type verifies its saved uid and token.
     */
    private fun startVerify(accountEntity: AccountEntity?) {
        accountEntity ?: return
        LoginTrackerHelper.addCountryCommonParam(accountEntity.country)
        val accountEntityDao: AccountEntityDao = AccountEntityDaoImpl()
        when (accountEntity.type) {
            // guest account
            AccountEntity.TYPE_GUEST -> {
                // The query map holds the client type and device id, and the post map holds the
                // game version; completeSign combines them into the signed arguments for
                // guestLogin.
                var map = hashMapOf<String, Any?>(
                    Pair("client",  SDKInfo.getClientType()),
                    Pair("device", SdkConfig.getInstance().gameConfig.deviceId)
                )
                var postParams = mutableMapOf<String, Any?>(Pair("g_version", SDKInfo.getCallerInfo().gameVersion))
                val subscriber = mModel.guestLogin(HttpCompleteUtils.completeSign(map.toMutableMap(), postParams))
                    .subscribe(object : OverSeaProgressSubscriber<GuestLoginEntity>() {
                        // On success the screen closes, the returned guest is saved and made the
                        // current account, and the login result is reported with the guest's uid,
                        // token and country.
                        override fun call(guestLoginEntity: GuestLoginEntity) {
                            ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                            val guest: AccountEntity = guestLoginEntity.obtainGuest()
                            val savedEntity = accountEntityDao.saveGuestAccountEntity(guest)
                            SdkConfig.getInstance().setCurrentAccountEntity(savedEntity)
                            LoginManager.getInstance().loginResult(
                                guest.uid,
                                guest.token,
                                true,
                                guest.country
                            )
                        }

                        // A failed guest login only stores login_status_os as true here; the
                        // screen stays open.
                        override fun handleOnError(e: Throwable) {
                            PreferenceTools.saveBoolean(
                                ComboApplication.getContext(),
                                "login_status_os",
                                true
                            )
                        }
                    })
                // Adding the request to compositeSubscription ties it to the presenter's
                // subscription set.
                compositeSubscription.add(subscriber)
            }

            else -> {
                val subscriber = mModel.verifyTokenV2(accountEntity.uid, accountEntity.token)
                    .subscribe(object : AgeGateLoginProgressSubscriber<PhoneLoginEntity>() {
                        override fun getAPIExceptionShow(): String =  OSTools.getString("token_invalid")

                        // Comparing with true turns a missing data object into false for both
                        // flags. AgeValidator.ageCheck then decides which processor callback below
                        // continues the login.
                        override fun call0(t: BaseResponse<PhoneLoginEntity>, headers: Headers) {
                            val reactivateRequired = t.data?.isReactivateRequired == true
                            val deviceGrantRequired = t.data?.isDeviceGrantRequired == true
                            AgeValidator.ageCheck(headers, t, reactivateRequired, deviceGrantRequired, accountEntity, object :
                                IAgeLoginProcessor {
                                override fun continueLoginProcess(ageEntity: AgeEntity?) {
                                    onVerifyProcessContinue(accountEntity, t.data!!, ageEntity)
                                }

                                override fun continueErrorProcess(e: Throwable) {
                                    onError(e)
                                }

                                override fun continueShowAgeGateDialog(
                                    payload: String,
                                    time: String
                                ) {
                                    // The account is parked as the temp account before the dialog
                                    // opens, because the BIRTHDAY_ALLOWED branch of
                                    // onLoadTicketContinue later logs in with SdkConfig's temp
                                    // account.
                                    onVerifyProcessBeforeAgeGate(accountEntity, t.data!!)
                                    showAgeGateDialog(payload, time)
                                }

                                // Dismissing the pending dialog hands control to
                                // AgeGateLifecycleManager with this interface id.
                                override fun continueShowMaPendingDialog() {
                                    MDKOSTracker.trackLogin(1, 4)
                                    showMaPendingDialog(
                                        onDialogDismiss = {
                                            AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(interfaceId)
                                        }
                                    )
                                }

                                // A third-party register result is not continued here; it is
                                // tracked the same way as a verify failure and answered with a
                                // toast.
                                override fun continueThirdPartyRegister(payload: String) {
                                    MDKOSTracker.trackAccountList(6,accountEntity.uid)
                                    ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
                                }

                            })
                        }

                        // Every error is tracked. Only an APIException flagged as token-invalid
                        // deletes the stored account by id, sets login_status_os and swaps this
                        // screen for the account-login screen; other errors take no further step
                        // here.
                        override fun handleOnError(e: Throwable) {
                            MDKOSTracker.trackAccountList(6,accountEntity.uid)
                            if (e is APIException && e.isTokenInvalid) {
                                accountEntityDao.deleteById(accountEntity.id)
                                PreferenceTools.saveBoolean(
                                    ComboApplication.getContext(),
                                    "login_status_os",
                                    true
                                )

                                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
                                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                            }
                        }

                    })
                compositeSubscription.add(subscriber)
            }
        }
    }

    /**
     * Builds the logged-in account from the server response but copies type, loginAccount and id
     * from the stored entity, so the saved record keeps its identity. It then passes the three
     * server flags and the age result to afterLogin with this interface id.
     */
    fun onVerifyProcessContinue(accountEntity: AccountEntity, t: PhoneLoginEntity, ageEntity: AgeEntity?) {
        MDKOSTracker.trackAccountList(5,accountEntity.uid)
        val accountInfo = t.account.toAccount()
        accountInfo.type = accountEntity.type
        accountInfo.loginAccount = accountEntity.loginAccount
        accountInfo.id = accountEntity.id
        LoginManager.getInstance().afterLogin(
            t.isReactivateRequired,
            t.isDeviceGrantRequired,
            t.isVnRealNameRequired,
            true,
            accountInfo,
            ageEntity,
            interfaceId,
            null
        )
    }

    /**
     * Uses the same account mapping as onVerifyProcessContinue but stops before afterLogin.
     */
    private fun onVerifyProcessBeforeAgeGate(
        accountEntity: AccountEntity,
        t: PhoneLoginEntity
    ) {
        MDKOSTracker.trackAccountList(5,accountEntity.uid)
        val accountInfo = t.account.toAccount()
        accountInfo.type = accountEntity.type
        accountInfo.loginAccount = accountEntity.loginAccount
        accountInfo.id = accountEntity.id
        // Save temporary account info for later processing
        SdkConfig.getInstance().setTempAccountEntity(accountInfo)
    }


    /**
     *  登录流程–重新生成ticketID
     */
    fun loadTicket(payload: String) {
        // Requests a fresh ticket for the payload. AgeValidator.ageCheckTicket then either
        // continues to onLoadTicketContinue or routes the error to onError.
        val ticketLoadTicketSubscriber = mModel.ageLoadTicket(payload)
            .subscribe(object : AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
                override fun call0(
                    t: BaseResponse<AgeTicketEntity>,
                    headers: Headers
                ) {
                    AgeValidator.ageCheckTicket(headers, t, object : IAgeLoginTicketProcessor {
                        override fun continueLoginTicketProcess() {
                            onLoadTicketContinue(payload,t)
                        }

                        override fun continueErrorProcess(e: Throwable) {
                            onError(e)
                        }
                    })
                }

                // super runs first. Only an APIException closes the confirm dialog and clears
                // isShowAgeGateDialog; on other errors the dialog stays open.
                override fun handleOnError(t: Throwable?) {
                    super.handleOnError(t)
                    MDKOSTracker.traceAgeGate(2, 13)
                    when (t) {
                        is APIException -> {
                            ReplaceableUIManager.closeUserInterface("Common.Confirm")
                            LoginManager.getInstance().isShowAgeGateDialog = false
                        }
                    }
                }
            })
        compositeSubscription.add(ticketLoadTicketSubscriber)
    }

    /**
     *  登录流程–显示年龄门校验
     */
    fun showAgeGateDialog(payload: String, time: String) {
        // The flag is set before the dialog is built. It is cleared by cancel, at the end of
        // onLoadTicketContinue, or by an APIException in loadTicket.
        LoginManager.getInstance().isShowAgeGateDialog = true
        CommonUIManager.showDefaultConfirm(
            AgeValidator.getValidationTips(time).toString(),
            OSTools.getString("combo_platform_cancel"),
            OSTools.getString("next"),
            object : CommonUIManager.IConfirmAction {
                override fun onLeftButtonClick(
                    `object`: JSONObject?, iNormalCallback: INormalCallback?
                ) {
                    ReplaceableUIManager.closeUserInterface("Common.Confirm")
                    LoginManager.getInstance().isShowAgeGateDialog = false
                    MDKOSTracker.traceAgeGate(2, 4)
                }

                override fun onRightButtonClick(
                    `object`: JSONObject?, iNormalCallback: INormalCallback?
                ) {
                    // Next does not close the dialog itself; it stays open until the ticket result
                    // or an APIException closes it.
                    loadTicket(payload)
                    MDKOSTracker.traceAgeGate(2, 3)
                }

                // Back press does nothing, so the dialog stays open.
                override fun onBackPressed() {
                }
            }
        )
        MDKOSTracker.traceAgeGate(2, 2)
    }

    /**
     * 显示Ma待生效权限并屏蔽UI操作
     */
    fun showMaPendingDialog(
        onDialogDismiss: () -> Unit
    ) {
        // The variable is declared as null first so both callbacks can refer to the dialog before
        // it is built. Each callback dismisses it, traces, and runs onDialogDismiss.
        var dialog: OneButtonDialog? = null
        dialog = OneButtonDialog(
            ComboApplication.getCurrentActivity(),
            {
                dialog?.dismiss()
                MDKOSTracker.traceAgeGateBan(0, 2)
                onDialogDismiss.invoke()
            },
            { d, i ->
                dialog?.dismiss()
                MDKOSTracker.traceAgeGateBan(0, 2)
                onDialogDismiss.invoke()
            },
            "",
            Icon.getIconPath("sdk/img/nav_close_default.png"),
            OSTools.getString("account_age_gate_unavailable_description"),
            OSTools.getString( "account_age_gate_unavailable_confirm")
        )
        dialog.show()
        // With cancel and outside touch turned off, back presses and taps outside do not close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        MDKOSTracker.traceAgeGateBan(0, 1)
    }

    /**
     * The account count and first account are read before any element is registered. The icon,
     * text and operate-button elements take their initial text from selectedAccount and
     * operateButtonState at registration time.
     */
    override fun onCreate() {
        super.onCreate()
        val eventManager = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").elementsManager()
        operateButtonState = getOperateButtonState(PassportOSHelper.getAccountListCountExcludeThirdParty())
        selectedAccount = PassportOSHelper.getFirstAccountExcludeThirdParty()
        MDKOSTracker.trackAccountList(1)
        // AccountIcon and AccountText get empty click handlers and serve only as display.
        eventManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.OverseaAccountListLogin.AccountIcon",
                { `object`, iNormalCallback -> }, getSelectedAccountIcon(), true, null
            )
        )
        eventManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.OverseaAccountListLogin.AccountText",
                { `object`, iNormalCallback -> }, getSelectedAccountText(), true, null
            )
        )
        eventManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.OverseaAccountListLogin.CloseButton",
                { `object`, iNormalCallback -> onClickCloseButton() }, "", true, null
            )
        )
        eventManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.OverseaAccountListLogin.OperateAccountButton",
                { `object`, iNormalCallback -> onClickOperateButton() },
                getOperateButtonState(), true, null
            )
        )
        eventManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.OverseaAccountListLogin.EnterGameButton",
                { `object`, iNormalCallback -> onClickEnterGameButton() },
                OSTools.getString("enter_game"), true, null
            )
        )
        eventManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.OverseaAccountListLogin.LoginOtherAccountButton",
                { `object`, iNormalCallback -> onClickLoginOtherAccountButton() },
                OSTools.getString("another_account"), true, null
            )
        )
        // The list element is type 1 and routes sub-actions by key: items_action_index selects an
        // item and items_delete_action_index deletes one. These are the same key names that
        // getAccountList writes into its JSON.
        eventManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.OverseaAccountListLogin.AccountList",
                { `object`, iNormalCallback -> onSelectAccountItem(`object`) },
                getAccountList(), true, null
            ).apply {
                this.type = 1
                this.subInvocations["items_action_index"] =
                    { `object`, iNormalCallback -> onSelectAccountItem(`object`) }
                this.subInvocations["items_delete_action_index"] =
                    { `object`, iNormalCallback ->
                        onDeleteAccountItem(
                            `object`,
                            iNormalCallback
                        )
                    }
            }
        )
        eventManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.OverseaAccountListLogin.AccountListLoginOtherAccountButton",
                { `object`, iNormalCallback -> onClickLoginOtherAccountButton() },
                OSTools.getString("another_account"),
                true,
                null
            )
        )
    }

    /**
     * Handles the age-gate ticket result by its status.
     */
    private fun onLoadTicketContinue(payload: String, t: BaseResponse<AgeTicketEntity>) {
        // The cast expects non-null data. The ticket id is stored on LoginTrackerHelper before
        // branching, so each trace below reports it.
        val entity = t.data as AgeTicketEntity
        LoginTrackerHelper.ageTicketId = entity.ticketId
        when (entity.status) {
            // With a ticket id, the date picker opens and gets the select-account activity as its
            // return target when a non-third-party account exists, else the account-login
            // activity. Without a ticket id, an error toast is shown, and the list screen reopens
            // if any account or guest is stored; otherwise the account-login screen opens.
            AgeConstant.State.BIRTHDAY_REQUIRED -> {
                if (entity.ticketId != null) {
                    MDKOSRouter.goToAgeGateDatePicker(
                        if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0)
                            "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
                        else
                            "com.dalvivex.sdk.platform.module.login.AccountLoginActivity",
                        payload,
                        entity.ticketId!!
                    )
                } else {
                    ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                    if (AccountEntityDaoImpl().countByTypes(AccountEntity.TYPE_ACCOUNT, AccountEntity.TYPE_GUEST) > 0) {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                    } else {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                    }
                    MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
                }
            }
            // Logs in with the temp account parked by onVerifyProcessBeforeAgeGate, naming the
            // account-login interface and activity rather than this screen.
            AgeConstant.State.BIRTHDAY_ALLOWED -> {
                LoginManager.getInstance().afterLogin(
                    false,
                    false,
                    false,
                    true,
                    SdkConfig.getInstance().tempAccountEntity,
                    null,
                    "Login.OverseaAccountLogin",
                    "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
                )
                MDKOSTracker.traceAgeGate(2, 11, LoginTrackerHelper.ageTicketId)
            }
            // These four states open the age-gate web page for the payload and mark the age gate
            // as blocked.
            AgeConstant.State.PARENT_REQUIRED, AgeConstant.State.PARENT_PENDING, AgeConstant.State.REGISTER_WITH_EMAIL, AgeConstant.State.REGISTER_NOT_ALLOWED -> {
                openUrl(payload)
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(2, 12, LoginTrackerHelper.ageTicketId)
            }
            else -> {
                // Any other status takes the same error path as a missing ticket id.
                ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                if (AccountEntityDaoImpl().countByTypes(AccountEntity.TYPE_ACCOUNT, AccountEntity.TYPE_GUEST) > 0) {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                } else {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                }
                MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
            }
        }
        // Runs after every branch that returns normally, closing the age-gate confirm and clearing
        // its flag.
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        LoginManager.getInstance().isShowAgeGateDialog = false
    }

    /**
     * Builds the age-gate URL from the payload and shows it with an empty second argument.
     */
    private fun openUrl(payload: String) {
        LoginManager.getInstance().showWeb(MDKOverSeaDomain.getAgeGateUrl(payload), "")
    }

    /**
     * The values are both state keys and the button's visible text, so changing one also changes
     * the operate-button label.
     */
    private object OperateButtonState {
        val UNFOLD = "Unfold"
        val FOLD = "Fold"
        val DELETE = "Delete"
    }

}
