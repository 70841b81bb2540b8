package com.dalvivex.sdk.platform.module.login.passport

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.AuthData
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.RiskyVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction
import com.torvinor.support.base.utils.AESUtils
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SchemeActivity
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager
import com.torvovex.ErrorCodeMapping

/**
 * Key under which the serialized AuthData is placed in the launch intent's extras.
 */
internal const val BUNDLE_KEY = "authData"
internal const val SCHEME_DEMO = "accountsdkdemo"
internal const val SCHEME_HOYOLAB = "hoyolabauth"
/**
 * Host of the outgoing launch URI. Replies are expected on host "auth" instead, as checked in
 * handleHoYoLabScheme.
 */
internal const val HOST = "signin"
internal const val PATH_AUTHORIZE_KEY = "authorizeKey"

/**
 * Name of the query parameter in the reply that must echo the lifecycle id sent in AuthData.
 */
internal const val PATH_LIFECYCLE_ID = "lifecycleId"

internal const val PATH_SOURCE_PACKAGE_NAME = "sourcePackageName"

internal const val PATH_FROM = "from"

object AuthLoginManager {
    /**
     * Set to Authing when a launch starts. handleHoYoLabScheme rejects any reply that arrives
     * while it holds another value.
     */
    var authSate = AuthState.Other
    var isHoYoLabDisplayed = false
    /**
     * Interface id from the most recent openHoYoLab call, forwarded to afterLogin when the ticket
     * login succeeds.
     */
    private var uiInterfaceId = ""
    /**
     * Lifecycle id sent with the most recent launch. It stays null until openHoYoLab gets past the
     * authorize-key check.
     */
    private var authLifecycleId: String? = null

    /**
     * The state and interface id are recorded before the key check. An empty authorize key
     * therefore returns with authSate already Authing, and the problem is only logged, with no
     * failure tracked.
     */
    fun openHoYoLab(interfaceId: String) {
        // 记录此时状态为拉起HoYoLab授权中
        authSate = AuthState.Authing
        uiInterfaceId = interfaceId
        MDKOSTracker.trackLogin(20, 10)
        val authKey = PassportOSHelper.passportPlatform()?.hoyolabAuthorizeKey()
        if (authKey.isNullOrEmpty()) {
            PassportLogUtil.e("AuthLoginManager, authorizedKey is null or empty")
            return
        }
        val uri = Uri.parse("$SCHEME_HOYOLAB://$HOST")
        // Stored before the activity checks below, so even a launch that fails afterwards replaces
        // the id that a reply must match.
        val lifecycleId = LifecycleIdHelper.getLoginLifecycleId()
        authLifecycleId = lifecycleId
        // AuthData carries, in this order: the game biz, the lifecycle id, this app's package
        // name, the authorize key, and the current time in milliseconds as a string.
        val authData = AuthData(
            SDKInfo.gameBiz(),
            lifecycleId,
            ComboApplication.context.packageName,
            authKey,
            System.currentTimeMillis().toString()
        )
        PassportLogUtil.d("AuthLoginManager, openHoYoLab, uri: $uri")
        PassportLogUtil.d("AuthLoginManager, openHoYoLab, authData: $authData")
        val authIntent = Intent(Intent.ACTION_VIEW, uri)
        val authDataBundle = Bundle()
        authDataBundle.putSerializable(BUNDLE_KEY, authData)
        authIntent.putExtras(authDataBundle)
        // NEW_TASK lets the target start in its own task, and CLEAR_TASK clears any existing task
        // of that target before it starts.
        authIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        // 跳转HoYoLab授权登录
        val currentActivity = ComboApplication.currentActivity
        if (currentActivity == null) {
            PassportLogUtil.i("AuthLoginManager, openHoYoLab, activity is null")
            trackLoginFailure()
            return
        } else if (authIntent.resolveActivity(currentActivity.packageManager) == null) {
            PassportLogUtil.i("AuthLoginManager, openHoYoLab, resolveActivity is null")
            ReplaceableUIManager.showToast(OSTools.getString("check_hoyolab_installed"))
            trackLoginFailure()
            return
        } else {
            PassportLogUtil.i("AuthLoginManager, openHoYoLab start activity")
            val schemeActivity = SchemeActivity()
            // The listener is registered under "auth" before the app is launched, so the deep-link
            // reply can be routed to handleHoYoLabScheme.
            schemeActivity.registerDeepLinkListener("auth", { data: Uri -> handleHoYoLabScheme(data) })
            currentActivity.startActivity(authIntent)
        }
    }

    /**
     * Uses the same scheme resolution as openHoYoLab without changing any state. Returns false
     * when there is no current activity to get a PackageManager from.
     */
    fun isHoYoLabInstalled(): Boolean {
        val uri = Uri.parse("$SCHEME_HOYOLAB://$HOST")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val currentActivity = ComboApplication.currentActivity
        if (currentActivity == null) {
            PassportLogUtil.e("AuthLoginManager, isHoYoLabInstalled, activity is null")
            return false
        }
        val hasResolveActivity = intent.resolveActivity(currentActivity.packageManager) != null
        PassportLogUtil.i("AuthLoginManager, isHoYoLabInstalled, result: ${hasResolveActivity}")
        return hasResolveActivity
    }

    /**
     * The checks run in a fixed order. Every rejection shows the same game_auth_failed toast and
     * tracks a failure, so only the logs tell which check failed.
     */
    private fun handleHoYoLabScheme(uri: Uri?) {
        if (authSate != AuthState.Authing) {
            PassportLogUtil.d("AuthLoginManager, auth state is not authing")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e("AuthLoginManager, auth state is not authing", tag = "passport/login/auth")
            return
        }
        // The reply must use host "auth". A URI on the launch host "signin", or on any other host,
        // is rejected.
        if (uri == null || uri.host != "auth") {
            PassportLogUtil.d("AuthLoginManager, uri is null")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e("AuthLoginManager, uri is null", tag = "passport/login/auth")
            return
        }
        val encodedTicket = uri.getQueryParameter("actionTicket")
        if (encodedTicket == null) {
            PassportLogUtil.d("AuthLoginManager, action ticket is null")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e("AuthLoginManager, action ticket is null", tag = "passport/login/auth")
            return
        }
        // The ticket is decrypted before the lifecycle checks, but it is used only once both
        // checks pass.
        val ticket = AESUtils.decrypt(encodedTicket)
        // This explicit null check matters. If no launch ever set authLifecycleId, a reply missing
        // lifecycleId would compare null with null and pass the next check.
        if (uri.getQueryParameter(PATH_LIFECYCLE_ID) == null) {
            PassportLogUtil.d("AuthLoginManager, lifecycleId is null")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e("AuthLoginManager, lifecycleId is null", tag = "passport/login/auth")
            return
        }
        // Example: a launch stores lifecycle id A. A reply carrying lifecycleId=B, such as one
        // answering an older launch, is rejected here.
        if (uri.getQueryParameter(PATH_LIFECYCLE_ID) != authLifecycleId) {
            PassportLogUtil.d("AuthLoginManager, lifecycleId does not match")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e("AuthLoginManager, lifecycleId does not match", tag = "passport/login/auth")
            return
        }
        MDKOSTracker.trackLogin(20, 2)
        // SC登录
        loginWithAuthTicket(ticket)
    }

    /**
     * Exchanges the decrypted ticket for a session. The callback first hides the progress shown
     * here, and each branch then handles one outcome reported by the passport platform.
     */
    private fun loginWithAuthTicket(ticket: String) {
        PassportLogUtil.d("AuthLoginManager, loginWithAuthTicket")
        val progressHelper = PassportProgressHelper()
        progressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        PassportOSHelper.passportPlatform()?.appLoginByAuthTicket(ticket, LoginType.AUTHTICKET.HOYOLAB) { action ->
            progressHelper.hideProgressWithLoading()
            when (action) {
                is AppLoginByAuthTicketAction.Success -> {
                    onLoginSuccess()
                    PassportLogUtil.i("HoYoLab Auth Login Success", tag = "passport/login/auth")
                }
                is AppLoginByAuthTicketAction.Failure -> {
                    // The failure is tracked before the toast. onLoginFailure shows a toast only
                    // when ErrorCodeMapping yields a message.
                    trackLoginFailure()
                    PassportLogUtil.e(
                        "HoYoLab Auth Login Failure ${action.exception.code} ${action.exception.message}",
                        tag = "passport/login/auth"
                    )
                    onLoginFailure(action.exception)
                }
                is AppLoginByAuthTicketAction.NeedReactivate -> {
                    trackLoginFailure()
                    PassportLogUtil.i("HoYoLab Auth Login Need Reactivate", tag = "passport/login/auth")
                    // The saved ReactivateInfo holds the login type and the reactivation ticket,
                    // with its other three values passed as null.
                    // PassportReactivateAccountPresenter reads it back to call reactivateAccount.
                    PassportOSHelper.setReactivateInfo(
                        PassportOSHelper.ReactivateInfo(
                            LoginType.AUTHTICKET.HOYOLAB,
                            action.reactiveActionTicket, null, null, null
                        )
                    )
                    // 注册激活回调
                    UIEventCoordinator.instance.registerReactivationUIFlow()
                    // 清除token
                    AccountManager.clearCurrentAccount(false)
                    // 记录激活信息
                    LoginTrackerHelper.reactivateLoginType = 1
                    // Recorded for the reactivation flow. The 20 matches the loginType passed to
                    // afterLogin on success.
                    LoginTrackerHelper.reactivateLoginMethod = 20
                    // 落地页跳转
                    MDKOSRouter.gotoReactivateAccount("com.dalvivex.sdk.platform.module.login.AccountLoginActivity")
                }
                is AppLoginByAuthTicketAction.NeedVietnamRealName -> {
                    // 越南实名认证
                    PassportLogUtil.i("HoYoLab Auth Login NeedVietnamRealName", tag = "passport/login/auth")
                    // The real-name step's result goes back through action.callback, which lets
                    // the pending ticket login continue or fail. Only the failure path tracks a
                    // login failure here.
                    PassportLoginManager.vietnamRealName(
                        action.realNameActionTicket,
                        { _ ->
                            action.callback.invoke(VietnamRealNameAction.Failure)
                            trackLoginFailure()
                        }, {
                            action.callback.invoke(VietnamRealNameAction.Success)
                        })
                }
                is AppLoginByAuthTicketAction.NeedProtectiveBan -> {
                    trackLoginFailure()
                    // 保护性封禁信息
                    PassportLogUtil.i("HoYoLab Auth Login NeedProtectiveBan", tag = "passport/login/auth")
                    // The failure is tracked before the dialog appears, whatever the user chooses.
                    // The dialog's action leads to the forgot-password flow.
                    PassportDialogHelper.showProtectiveBanDialog(action.displayableMsg, {
                        PassportLoginManager.forgotPassword()
                    })
                }
                is AppLoginByAuthTicketAction.NeedAccountBan -> {
                    trackLoginFailure()
                    // 普通封禁提示
                    PassportLogUtil.i("HoYoLab Auth Login NeedAccountBan", tag = "passport/login/auth")
                    PassportDialogHelper.showAccountBanDialog(action.displayableMsg)
                }
                is AppLoginByAuthTicketAction.NeedRiskVerify -> {
                    // 风控校验
                    PassportLogUtil.i("HoYoLab Auth Login NeedRiskVerify", tag = "passport/login/auth")
                    // Risk verification uses the auth-ticket action type. Like the real-name step,
                    // it reports its result through action.callback.
                    PassportLoginManager.riskyVerify(
                        action.verifyActionTicket,
                        RiskVerifyActionType.TYPE_AUTH_TICKET,
                        {
                            action.callback.invoke(RiskyVerifyAction.Failure)
                            trackLoginFailure()
                        }
                    ) {
                        action.callback.invoke(RiskyVerifyAction.Success)
                    }
                }
                is AppLoginByAuthTicketAction.NeedBindEmail -> {
                    // 引导绑定邮箱
                    PassportLogUtil.i("HoYoLab Auth Login NeedBindEmail", tag = "passport/login/auth")
                    PassportOSHelper.getPassportWebHelper()?.showBindEmailWeb(
                        action.bindEmailActionTicket,
                        true,
                        object : IBindEmailCallback {
                            // Every close code leads to onLoginSuccess. Posting to the main looper
                            // runs afterLogin on the main thread, whichever thread delivers
                            // onClose.
                            override fun onClose(code: Int) {
                                PassportLogUtil.i(
                                    "HoYoLab Auth Login showBindEmailWeb onClose $code",
                                    tag = "passport/login/pwd"
                                )
                                Handler(Looper.getMainLooper()).post {
                                    onLoginSuccess()
                                }
                            }
                        })
                }

                is AppLoginByAuthTicketAction.NeedAgeVerify -> {
                    // age gate 引导按年龄认证
                    MDKOSTracker.traceAgeGate(2, 1)
                    // Confirming loads the age-gate payload ticket and forwards action.callback so
                    // the login can resume. Cancelling, or a failed load, only tracks a failure.
                    PassportDialogHelper.showAgeVerifyDialog(action.ageGateTime, {
                        PassportLoginHelper.loadTicket(
                            action.ageGatePayload,
                            { trackLoginFailure() }, action.callback
                        )
                    }, {
                        trackLoginFailure()
                    })
                }
                is AppLoginByAuthTicketAction.NeedAgeVerifyBan -> {
                    // Here the failure is tracked from inside the pending dialog's callback rather
                    // than up front.
                    PassportDialogHelper.showMaPendingDialog { trackLoginFailure() }
                }
            }
        }
    }

    /**
     * Tracks success, then hands the current account to afterLogin along with the interface id
     * saved by openHoYoLab.
     */
    private fun onLoginSuccess() {
        MDKOSTracker.trackLogin(20, 3)
        PassportLoginManager.afterLogin(AccountManager.getCurrentAccountEntity(), uiInterfaceId, "auth", loginType = 20)
    }

    private fun trackLoginFailure() {
        MDKOSTracker.trackLogin(20, 4)
    }

    /**
     * Shows nothing when ErrorCodeMapping has no message for the exception.
     */
    private fun onLoginFailure(exception: AccountException) {
        val errorMsg = ErrorCodeMapping.exceptionToToastMessage(exception)
        errorMsg?.let { ReplaceableUIManager.showToast(it) }
    }
}
