/*
 * Decides whether the V2 user center web page should be used and opens it. Each action the web
 * view reports is turned into local account handling and a result on the caller's
 * UserCenterCallback. isUserCenterV2 gates the feature on passport being open, a remote config
 * flag, an A/B test type and a configured Twitter client ID. openUserCenterV2 registers one
 * handler that dispatches each action to a private method. Most handlers log, may show a toast or
 * change login state, then call onSuccess with a text. NeedGetThirdToken instead runs a
 * third-party sign-in and returns the token or error to the page. The twitterAuthState field is
 * shared by the Twitter callback and handleClose, so a Twitter result that arrives after the page
 * closed is dropped.
 */
package com.dalvivex.sdk.platform.module.other.passport

import com.torvinor.module.passport.platform.os.abtest.ABTestHandler
import com.torvinor.module.passport.platform.os.abtest.ABUserCenterConfigEntity
import com.torvinor.module.passport.platform.os.combo.config.ComboConfigHandler
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.MHYCombo
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.bind.ThirdPartyBindManager
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.passport.AuthState
import com.dalvivex.sdk.platform.module.login.passport.TwitterLoginManager
import com.dalvivex.sdk.platform.module.login.passport.TwitterSignInV2Action
import com.dalvivex.sdk.platform.module.unregister.UnRegisterManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker

public object UserCenterV2Manager {

    const val TAG = "UserCenterV2Manager"

    // Set while a Twitter sign-in started from the user center is still pending
    private var twitterAuthState = AuthState.Other

    /**
     * Returns false without logging when passport is closed. Otherwise it logs every condition and
     * returns true only if the config flag, the A/B type and the Twitter client ID all hold.
     */
    public fun isUserCenterV2(): Boolean {
        if (!PassportOSHelper.isOpenPassport()) return false

        PassportLogUtil.i(
            "$TAG, isUserCenterV2: " +
                "PassportOpen: ${PassportOSHelper.isOpenPassport()} && " +
                "BoxEnabled: ${isBoxEnabled()} && " +
                "ABEnabled: ${isABEnabled()} && " +
                "TwitterClientIdExist: ${isTwitterClientIdExist()}",
            path = "passport/web/userCenter"
        )
        return isBoxEnabled() && isABEnabled() && isTwitterClientIdExist()
    }

    private fun isBoxEnabled(): Boolean {
        // Only the exact text "true" enables the flag. A missing key gives null, and any other
        // value gives false.
        return ConfigCenter.prodConfig().config["enable_user_center_v2"]?.toString() == "true"
    }

    private fun isABEnabled(): Boolean {
        // A null A/B config counts as not enabled.
        return ABTestHandler.userCenterConfig?.userCenterType == ABUserCenterConfigEntity.UserCenterType.V2
    }

    private fun isTwitterClientIdExist(): Boolean {
        // A null or empty client ID both give false.
        return ComboConfigHandler.getTwitterClientId()?.isNotEmpty() == true
    }

    public fun openUserCenterV2(callback: UserCenterCallback?) {
        PassportLogUtil.i(
            "$TAG, openUserCenterV2",
            path = "passport/web/userCenter"
        )
        MDKOSTracker.trackUserCenter(1)
        val passportWebHelper = PassportOSHelper.getPassportWebHelper()
        // When no web helper is available, nothing is shown and the callback is never invoked.
        passportWebHelper?.showUserCenterWeb { action ->
            when (action) {
                UserCenterWebViewAction.PasswordChanged -> handlePasswordChanged(callback)
                UserCenterWebViewAction.AccountDeleted -> handleAccountDeleted(callback)
                UserCenterWebViewAction.AccountSwitched -> handleAccountSwitched(callback)
                UserCenterWebViewAction.TokenInvalid -> handleTokenInvalid(callback)
                UserCenterWebViewAction.ExchangeTokenFailure -> handleExchangeTokenFailure(callback)
                is UserCenterWebViewAction.Close -> handleClose(callback)
                is UserCenterWebViewAction.NeedGetThirdToken -> handleNeedGetThirdToken(action)
            }
        }
    }

    private fun handleNeedGetThirdToken(action: UserCenterWebViewAction.NeedGetThirdToken) {
        val thirdTokenType = action.thirdTokenType
        PassportLogUtil.i(
            "$TAG, start to handleNeedGetThirdToken bridge, thirdTokenType: ${thirdTokenType.name}",
            path = "passport/web/userCenter"
        )
        // Without a current activity, the method returns before calling either token callback, so
        // the page receives no answer.
        val activity = ComboApplication.getCurrentActivity() ?: run {
            PassportLogUtil.e(
                "$TAG, handleNeedGetThirdToken bridge from website fail because activity is null",
                path = "passport/web/userCenter"
            )
            return
        }

        when (thirdTokenType) {
            TorvoVexWebviewThirdPartyType.GOOGLE,
            TorvoVexWebviewThirdPartyType.FACEBOOK -> {
                // The sign-in result is forwarded to the page: a success passes on the access
                // token, and a failure sends a fixed code instead of an error from the sign-in.
                ThirdPartyBindManager.getInstance().thirdLogin(
                    ComboApplication.getCurrentActivity(),
                    thirdTokenType.toAccountEntityType(),
                    { accessToken ->
                        action.onGetThirdTokenSuccess.invoke(accessToken)
                        PassportLogUtil.i(
                            "$TAG, thirdLogin(${thirdTokenType.typeStr}) callback success",
                            path = "passport/web/userCenter"
                        )
                    },
                    {
                        PassportLogUtil.i(
                            "$TAG, thirdLogin(${thirdTokenType.typeStr}) callback failure",
                            path = "passport/web/userCenter"
                        )
                        action.onGetThirdTokenFailure.invoke("-99")
                    })
            }
            TorvoVexWebviewThirdPartyType.TWITTER -> {
                // Marks the Twitter request as pending before the sign-in opens, so its callback
                // can later tell whether the request is still wanted.
                twitterAuthState = AuthState.Authing
                TwitterLoginManager.openTwitterSignInV2Web(activity) { result ->
                    if (twitterAuthState != AuthState.Authing) {
                        PassportLogUtil.e(
                            "$TAG openTwitterSignInV2Web callback $result abort because twitterAuthState is not Authing",
                            path = "passport/web/userCenter"
                        )
                        twitterAuthState = AuthState.Other
                        return@openTwitterSignInV2Web
                    }

                    // The state is reset before dispatching, so any later callback for the same
                    // request is dropped by the check above.
                    twitterAuthState = AuthState.Other
                    when (result) {
                        is TwitterSignInV2Action.Success -> {
                            PassportLogUtil.i(
                                "$TAG, openTwitterSignInV2Web callback$result, accessToken: $result.accessToken",
                                path = "passport/web/userCenter"
                            )
                            action.onGetThirdTokenSuccess.invoke(result.accessToken)
                        }
                        is TwitterSignInV2Action.Failure -> {
                            PassportLogUtil.i(
                                "$TAG, openTwitterSignInV2Web callback$result, errorCode: ${result.errorCode}",
                                path = "passport/web/userCenter"
                            )
                            action.onGetThirdTokenFailure.invoke(result.errorCode)
                        }
                    }
                }
            }

        }
    }

    private fun handleClose(callback: UserCenterCallback?) {
        // Cancels any pending Twitter sign-in so its late result is ignored.
        twitterAuthState = AuthState.Other
        PassportLogUtil.i("$TAG, UserCenterWebViewAction.Close", path = "passport/web/userCenter")
        callback?.onSuccess("User Close")
    }

    private fun handleTokenInvalid(callback: UserCenterCallback?) {
        // Shows a toast and marks the login state invalid. The cast throws a ClassCastException if
        // the account module does not implement IAccountModuleInternal.
        ToastUtils.show(OSTools.getString("token_invalid"))
        (MHYCombo.accountModule() as IAccountModuleInternal).invalidLoginState()
        PassportLogUtil.i(
            "$TAG, UserCenterWebViewAction.TokenInvalid",
            path = "passport/web/userCenter"
        )
        callback?.onSuccess("Token Invalid")
    }

    private fun handleAccountSwitched(callback: UserCenterCallback?) {
        // Clears the stored account and tells every login listener the account switched. After
        // that, the caller is told about the switch.
        logout()
        PassportLogUtil.i(
            "$TAG, UserCenterWebViewAction.AccountSwitched",
            path = "passport/web/userCenter"
        )
        callback?.onSuccess("Switch Account")
    }

    private fun handleAccountDeleted(callback: UserCenterCallback?) {
        // logout runs only when unRegister invokes this block. The log and onSuccess below run
        // right after the call, whatever unRegister later does.
        UnRegisterManager.unRegister {
            logout()
        }
        PassportLogUtil.i(
            "$TAG, UserCenterWebViewAction.AccountDeleted",
            path = "passport/web/userCenter"
        )
        callback?.onSuccess("Account Delete")
    }

    private fun handlePasswordChanged(callback: UserCenterCallback?) {
        ReplaceableUIManager.showToast(OSTools.getString("change_password_success"), "positive")
        PassportLogUtil.i(
            "$TAG, UserCenterWebViewAction.PasswordChanged",
            path = "passport/web/userCenter"
        )
        callback?.onSuccess("Change PWD Success")
    }

    private fun handleExchangeTokenFailure(callback: UserCenterCallback?) {
        ReplaceableUIManager.showToast(OSTools.getString("network_time_out"), "negative")
        PassportLogUtil.i(
            "$TAG, UserCenterWebViewAction.ExchangeTokenFailure",
            path = "passport/web/userCenter"
        )
        // Reports the same "User Close" text as a normal close, so callers cannot tell the two
        // cases apart from the message.
        callback?.onSuccess("User Close")
    }

    /**
     * Clears the current account first, then calls onAccountSwitch on each registered login
     * callback.
     */
    private fun logout() {
        SdkConfig.getInstance().clearCurrentAccountEntity()
        val functionCallbacks = LoginManager.getInstance().notifyCallbacks
        for (functionCallback in functionCallbacks) {
            // Null entries in the callback list are skipped rather than dereferenced.
            if (functionCallback === null) continue
            functionCallback.onAccountSwitch()
        }
    }

    /**
     * Maps a web view third-party type to the integer account type that thirdLogin expects.
     * Because this when is an expression with no else branch, adding a new type fails compilation
     * until it is mapped here.
     */
    private fun TorvoVexWebviewThirdPartyType.toAccountEntityType(): Int {
        return when (this) {
            TorvoVexWebviewThirdPartyType.GOOGLE -> {
                4
            }
            TorvoVexWebviewThirdPartyType.FACEBOOK -> {
                5
            }
            TorvoVexWebviewThirdPartyType.TWITTER -> {
                6
            }
        }
    }
}
