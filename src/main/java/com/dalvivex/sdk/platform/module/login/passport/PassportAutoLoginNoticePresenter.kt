/*
 * Runs the automatic login for a remembered account on the auto-login notice screen. For a guest
 * account it sends a signed guest-login request; for any other account it asks the passport
 * platform to verify the token. startVerify is the entry point. Guest results arrive through an Rx
 * subscription held in compositeSubscription, while passport results arrive as VerifyTokenAction
 * callbacks. Age-gate branches go through loadTicket, and every failure path ends in
 * back2AccountList or back2Account. Each method first checks m__m with its own index, from 0 to 5,
 * and if isRedirect returns true, it hands the call to invocationDispatch instead of running its
 * body.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.torvinor.module.passport.platform.os.IPassportPlatformOSModuleInternal
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.LoadTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.AutoLoginNoticeModel
import com.dalvivex.sdk.platform.module.login.AutoLoginNoticePresenter
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.other.passport.PassportAgeInputPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager
import com.torvovex.ErrorCodeMapping

import java.util.HashMap

import okhttp3.RequestBody

import rx.Subscription

class PassportAutoLoginNoticePresenter : AutoLoginNoticePresenter() {

    companion object {
        /**
         * Null unless assigned from outside. While it is null, or while isRedirect returns false
         * for a method's index, each method runs its own body below.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Uses index 0. The dispatcher's result is cast to a nullable AccountEntity. Otherwise the
     * method returns AccountManager.getFirstAccountEntity with false.
     */
    override fun getFirstAccountEntity(): AccountEntity? {
        val m__m = PassportAutoLoginNoticePresenter.m__m
        return if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as AccountEntity?
        } else {
            AccountManager.getFirstAccountEntity(false)
        }
    }

    override fun startVerify(accountEntity: AccountEntity) {
        val m__m = PassportAutoLoginNoticePresenter.m__m
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, accountEntity)
            return
        }

        // type 3: guest account
        if (accountEntity.type == AccountEntity.TYPE_GUEST) {
            val params: MutableMap<String, Any?> = HashMap()
            params["client"] = SDKInfo.clientType
            params["device"] = SdkConfig.getInstance().gameConfig.deviceId
            val bodyParams: MutableMap<String, Any?> = HashMap()
            bodyParams["g_version"] = SDKInfo.callerInfo.gameVersion

            val body: RequestBody = HttpCompleteUtils.completeSign(params, bodyParams)

            // Assumes the base presenter's mModel is an AutoLoginNoticeModel. Any other model type
            // throws ClassCastException at this cast.
            val subscription: Subscription = (mModel as AutoLoginNoticeModel).guestLogin(body)
                    .subscribe(object : SimpleSubscriber<GuestLoginEntity>() {
                // The guest is saved as the stored guest account before the loading UI closes.
                // Only after that is loginResult reported with uid, token, true and country.
                override fun call(guestLoginEntity: GuestLoginEntity) {
                    val guest = guestLoginEntity.obtainGuest()
                    AccountManager.saveGuestAccount(
                            with(AccountManager) { guest.toGuestAccountEntity() })
                    ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
                    PassportLogUtil
                            .i("login success. source: guest verify",
                                     tag = "passport/login/guest")
                    LoginManager.getInstance().loginResult(guest.uid, guest.token, true,
                                                           guest.country)
                }

                // On any error the current account is cleared, this presenter's own interface
                // closes and the account list login UI is shown.
                override fun handleOnError(throwable: Throwable) {
                    PassportLogUtil.e(
                            "guest auto login error: " + throwable.message, tag = "passport/login/guest")
                    AccountManager.clearCurrentAccount(false)
                    ReplaceableUIManager.getInterfaceEvent(this@PassportAutoLoginNoticePresenter.interfaceId).closeUI()
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()

                }
            })
            // Keeping the subscription in compositeSubscription ties the in-flight guest request
            // to the presenter's subscription group.
            compositeSubscription.add(subscription)
        } else {
            // Every tracker call in this branch reuses this event type, which is derived from the
            // account type.
            val autoLoginEventType = getAutoLoginEventType(accountEntity.type)
            MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 2)
            // With no passport platform, the failure UI is shown and the method returns before any
            // verify call. The safe call on the second lookup does nothing if that lookup returns
            // null.
            if (PassportOSHelper.passportPlatform() == null) {
                PassportLogUtil.e("auto login passportPlatform is null", tag = "passport/login/verify/auto")
                PassportLoginHelper.handleAutoLoginFailureUI(interfaceId)
                return
            }
            val passportPlatform: IPassportPlatformOSModuleInternal? = PassportOSHelper.passportPlatform()
            // Six action types are handled. Any other VerifyTokenAction falls through every branch
            // and nothing happens.
            passportPlatform?.autoSignInVerify { action ->
                if (action is VerifyTokenAction.Success) {
                    // 验证成功
                    MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 3)
                    // The entity passed on is the current account from AccountManager, not the
                    // accountEntity argument.
                    val entity = AccountManager.getCurrentAccountEntity()
                    PassportLoginManager.afterLogin(entity, interfaceId, "verify", loginType = autoLoginEventType)
                } else if (action is VerifyTokenAction.Failure) {
                    val exception: AccountException = action.exception
                    // 验证失败
                    MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 4)
                    PassportLogUtil.e("autoSignInVerify onFailure: " + exception.code + " " + exception.message, tag = "passport/login/verify/auto")
                    // A toast appears only when the mapping yields a message. The user returns to
                    // account login in both cases.
                    val errorMsg = ErrorCodeMapping.exceptionToToastMessage(exception)
                    if (errorMsg != null) {
                        ReplaceableUIManager.showToast(errorMsg)
                    }
                    back2Account()
                } else if (action is VerifyTokenAction.TokenInvalid) {
                    // Token无效
                    MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 4)
                    PassportLogUtil.e("autoSignInVerify token invalid", tag = "passport/login/verify/auto")
                    ReplaceableUIManager.showToast(OSTools.getString("token_invalid"))
                    back2Account()
                } else if (action is VerifyTokenAction.NeedVietnamRealName) {
                    // The first lambda reports Failure to the action's callback, returns to
                    // account login and tracks the failure. The second lambda only reports
                    // Success, so the rest of the login is left to that callback.
                    PassportLoginManager.vietnamRealName(action.realNameActionTicket, { _ ->
                        action.callback.invoke(VietnamRealNameAction.Failure)
                        back2Account()
                        MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 4)
                    }, {
                        action.callback.invoke(VietnamRealNameAction.Success)
                    })
                } else if (action is VerifyTokenAction.NeedAgeVerify) {
                    MDKOSTracker.traceAgeGate(2, 1)
                    // The first lambda calls loadTicket with the payload, a failure-tracking hook,
                    // the action's callback and the original account. The second lambda returns to
                    // the account list and tracks a failure.
                    PassportDialogHelper.showAgeVerifyDialog(action.ageGateTime, {
                        loadTicket(action.ageGatePayload, {
                            MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 4)
                        }, action.callback, accountEntity)
                    }, {
                        back2AccountList()
                        MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 4)
                    })
                } else if (action is VerifyTokenAction.NeedAgeVerifyBan) {
                    // The account is recorded as blocked before the pending dialog opens. When the
                    // dialog's callback runs, the user returns to the account list.
                    AgeGateLifecycleManager.onAgeGateBlocked(accountEntity)
                    PassportDialogHelper.showMaPendingDialog {
                        back2AccountList()
                        MDKOSTracker.trackAutoLogin(2, autoLoginEventType, 4)
                    }
                }
            }
        }
    }

    /**
     * 获取ageTicket
     * @param ageGatePayload  防沉迷的密钥参数
     */
    private fun loadTicket(ageGatePayload: String, onLoadTicketFailureEventReport: () -> Unit, callback: (AgeVerifyAction) -> Unit, account: AccountEntity? = null) {
        val m__m = PassportAutoLoginNoticePresenter.m__m
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2,
                    this, ageGatePayload, onLoadTicketFailureEventReport, callback, account)
            return
        }

        // If no platform is returned, no ticket is loaded and neither callback nor
        // onLoadTicketFailureEventReport is ever invoked.
        val passportPlatform: IPassportPlatformOSModuleInternal? = PassportOSHelper.passportPlatform()
        passportPlatform?.loadTicket(ageGatePayload) { action ->
            if (action is AgeTicketAction) {
                LoginTrackerHelper.ageTicketId = action.ageTicketData.ticketId
            }

            if (action is AgeTicketAction.BirthdayAllowed) {
                callback.invoke(AgeVerifyAction.Success(action.ageTicketData.ticketId))
                MDKOSTracker.traceAgeGate(2, 11, LoginTrackerHelper.ageTicketId)
            } else if (action is AgeTicketAction.BirthdayRequired) {
                val ticketId = action.ageTicketData.ticketId
                // The account is stashed in SdkConfig and the callback is handed to
                // PassportAgeInputPresenter's static field. The callback is not invoked here; it
                // is left for the date picker flow.
                SdkConfig.getInstance().setTempAccountEntity(account)
                MDKOSRouter.goToAgeGateDatePicker(null, ageGatePayload, ticketId)
                PassportAgeInputPresenter.callback = callback
            } else if (action is AgeTicketAction.ParentPending ||
                    action is AgeTicketAction.ParentRequired ||
                    action is AgeTicketAction.RegisterNotAllowed ||
                    action is AgeTicketAction.RegisterWithEmail) {
                // All four blocked outcomes mark the account blocked, run the failure hook and
                // open the age-verify web flow. Only a Close result from that flow returns to the
                // account list.
                AgeGateLifecycleManager.onAgeGateBlocked(account)
                onLoadTicketFailureEventReport.invoke()
                PassportLoginManager.ageVerifyWeb(ageGatePayload) { ageVerifyWebViewAction ->
                    if (ageVerifyWebViewAction is AgeVerifyWebViewAction.Close) {
                        back2AccountList()
                    }
                }
                ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
                MDKOSTracker.traceAgeGate(2, 12, LoginTrackerHelper.ageTicketId)
            } else if (action is LoadTicketAction.Failure) {
                val exception: AccountException = action.exception
                onLoadTicketFailureEventReport.invoke()
                PassportLogUtil.e("PassportAccountLoginPresenter onFailure exception code: " + exception.code +
                        " exception message: " + exception.message, tag = "passport/login/pwd")

                // If the exception maps to no message, the unknown-host string is used, so a toast
                // is always shown on this path.
                var errorMsg = ErrorCodeMapping.exceptionToToastMessage(exception)
                if (errorMsg == null) {
                    errorMsg = MultiLangManager.getString("http_unknow_host")
                }
                ReplaceableUIManager.showToast(errorMsg)
                back2AccountList()
                MDKOSTracker.traceAgeGate(2, 13)
            }
        }
    }

    /**
     * Uses index 3. It closes the current interface and opens the oversea account login UI. A
     * login is tracked only when that UI's event is a BridgeProxyUIEvent.
     */
    private fun back2Account() {
        val m__m = PassportAutoLoginNoticePresenter.m__m
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3,
                    this, *ArrayHelper.EMPTY)
            return
        }

        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        if (ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin") is BridgeProxyUIEvent) {
            MDKOSTracker.trackLogin(1, 1)
        }
    }


    /**
     * Uses index 4. Third-party accounts are not counted. With a count of 2, the current UI
     * closes, the login status is cleared and the list opens. With 0 it falls back to
     * back2Account.
     */
    private fun back2AccountList() {
        val m__m = PassportAutoLoginNoticePresenter.m__m
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4,
                    this, *ArrayHelper.EMPTY)
            return
        }

        if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) {
            ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
            PassportOSHelper.clearLoginStatus()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
        } else {
            back2Account()
        }
    }

    /**
     * Uses index 5. Login is delegated to PassportLoginHelper with a tracker type derived from
     * type and autoLogin. The trailing lambda makes the view clickable again.
     */
    override fun thirdPartyLogin(type: Int, token: String, autoLogin: Boolean, account: AccountEntity?) {
        val m__m = PassportAutoLoginNoticePresenter.m__m
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5,
                    this, type, token, autoLogin, account)
            return
        }
        PassportLoginHelper.thirdPartyLogin(type, token, autoLogin, interfaceId, LoginTrackerHelper.getTrackerType(type, autoLogin), account) {
            setClickable(true)
        }
    }
}
