/*
 * Password sign-in and account reactivation each send a signed request, then branch on the
 * response. When the server asks for a captcha, a risk verification or a Vietnam real-name check,
 * the method runs that step and, on success, calls itself again with the resulting ticket in a
 * request header. One call can therefore take several round trips before the caller's callback
 * fires. A sign-in that finds the account is being deleted stores the login type and reactivation
 * ticket in AccountExtensionManager, and reactivateAccount reads them back, so reactivation
 * depends on that earlier sign-in. Sign-out clears memory, local storage or the server session as
 * well, depending on the strategy; the remote call comes before any local clearing.
 */
package com.landaren.platform.account.oversea.sdk.manager

import android.app.Activity
import com.landaren.platform.account.oversea.sdk.ITorvoVexDialog
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.data.remote.api.getSignInApiService
import com.landaren.platform.account.oversea.sdk.data.remote.entity.signin.toAccount
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.RiskVerifyEntity
import com.landaren.platform.account.oversea.sdk.debug.SignInDebugHelper
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException
import com.landaren.platform.account.oversea.sdk.domain.model.RiskVerifyException
import com.landaren.platform.account.oversea.sdk.domain.model.Token
import com.landaren.platform.account.oversea.sdk.domain.model.toAccountNetException
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.constant.RetErrorCode
import com.landaren.platform.account.oversea.sdk.internal.constant.geeCode2Exception
import com.landaren.platform.account.oversea.sdk.internal.report.EventConstants
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.RSAUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.subscribeNext
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.TorvoVexActivityManager
import com.landaren.platform.account.oversea.sdk.internal.utils.RiskVerifyUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.IReactivateCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.ISignInCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.SignOutCallback
import com.landaren.platform.utilities.LogRetentionHelper

/**
 * This object is deprecated and will be removed in the future.
 */
@Deprecated("This object is deprecated and will be removed in the future.")
internal object SignInManager {

    //region Sign in/up

    fun signIn(
        activity: Activity,
        username: String,
        password: String,
        callback: ISignInCallback?
    ) {
        // This is the public entry point, so it starts a fresh flow with no captcha, verify or
        // real-name ticket; those are added only by the internal retries.
        loginByPassword(activity, username, password, callback)
    }

    /**
     * Sends one password sign-in request and dispatches on the response. Captcha, risk-verify and
     * real-name branches call this method again with one ticket set, so the three optional
     * parameters describe what the previous round produced. Each retry passes only the newest
     * ticket and drops any earlier one. For example, a captcha success followed by a risk verify
     * sends the second request without the aigis value.
     */
    private fun loginByPassword(
        activity: Activity,
        username: String,
        password: String,
        signInCallback: ISignInCallback?,
        aigis: String? = null,
        riskVerifyTicket: String? = null,
        vietnamRealNameTicket: String? = null
    ) {
        // When no API service is available, the lambda forwards the exception to the caller and
        // the method stops before building any request.
        val apiService = getSignInApiService {
            signInCallback?.onFailure(it)
        } ?: return

        // The auto-test header is added only when a debug provider is installed and its flag is
        // set; otherwise the extra headers map stays empty.
        val debugConfig = SignInDebugHelper.closeCaptchaFlagProvider
        val extraHeaders = hashMapOf<String, String>()
        if (debugConfig != null && debugConfig.closeCaptchaFlag) {
            extraHeaders["x-rpc-auto_test"] = "true"
        }
        // Each ticket becomes a request header only through this call, which is how a retry tells
        // the server the captcha, risk or real-name step has passed.
        val headers = RequestUtils.createHeaders(
            aigisParam = aigis,
            verifyParam = riskVerifyTicket,
            realNameParam = vietnamRealNameTicket,
            extraHeaders = extraHeaders,
        )

        // Both account and password are encrypted with the public key on every call, including
        // retries, because retries receive the plain values again.
        val encryptedPassword = RSAUtils.encryptByPublicKey(password)

        // The same map feeds both createSign and createBody, so the signature covers exactly the
        // fields that are sent.
        val params = hashMapOf(
            "account" to RSAUtils.encryptByPublicKey(username),
            "password" to encryptedPassword,
        )

        // The handler below is a when whose branches are tested in order and only the first match
        // runs. For example, a body flagged for both captcha and protective ban is treated as a
        // captcha request. A null body makes every flag false and lands in the final else branch.
        apiService.signInByPassword(
            headers = headers,
            sign = RequestUtils.createSign(params),
            body = RequestUtils.createBody(params)
        ).dispatchDefault().subscribeNext({ responseEntity ->
            when {
                // The captcha check comes first, so a later retry carrying the aigis value is what
                // lets the other branches be reached.
                responseEntity.body()?.needCaptcha() ?: false -> {
                    // The challenge comes from the x-rpc-aigis response header, not the body. The
                    // same raw header value is passed to startGeeTestStandard below.
                    val aigisResponse = responseEntity.headers()["x-rpc-aigis"]
                    val challengeParam = GeeTestManager.parseAigis(aigisResponse)

                    // The version is worked out once and reused by the start, success and failure
                    // reports, so all three events carry the same captchaType and captchaVersion.
                    val geeTestVersion = GeeTestManager.getGeeTestVersion(challengeParam)
                    ReportUtils.reportSignInCaptchaStart(
                        captchaType = "geetest",
                        captchaVersion = geeTestVersion
                    )

                    GeeTestManager.startGeeTestStandard(
                        activity,
                        aigisResponse,
                        object : GeeTestManager.AigisCallback {
                            // The aigis string from the captcha becomes the only ticket on the
                            // retry. Everything else is resent unchanged.
                            override fun onSuccess(aigis: String) {
                                ReportUtils.reportSignInCaptchaEndSuccess(
                                    captchaType = "geetest",
                                    captchaVersion = geeTestVersion
                                )
                                loginByPassword(
                                    activity,
                                    username,
                                    password,
                                    signInCallback,
                                    aigis
                                )
                            }

                            // The GeeTest code and message are mapped into the SDK's exception
                            // type before reaching the caller.
                            override fun onFailed(code: Int, msg: String) {
                                ReportUtils.reportSignInCaptchaEndFailure(
                                    captchaType = "geetest",
                                    captchaVersion = geeTestVersion
                                )
                                signInCallback?.onFailure(geeCode2Exception(code, msg))
                            }

                            // A user cancel is reported as a captcha failure for analytics, but
                            // the caller receives onCancel rather than onFailure.
                            override fun onCancel(code: Int) {
                                ReportUtils.reportSignInCaptchaEndFailure(
                                    captchaType = "geetest",
                                    captchaVersion = geeTestVersion
                                )
                                signInCallback?.onCancel(code)
                            }
                        }
                    )
                }

                // A new-device risk request and an other-reason risk request take the same path.
                // Both depend on the x-rpc-verify header.
                responseEntity.body()?.needRiskVerifyNewDevice() ?: false ||
                        responseEntity.body()?.needRiskVerifyOtherReason() ?: false -> {
                    ReportUtils.reportSignInRiskVerifyStart()

                    // The raw header string is kept, because the success retry sends this whole
                    // string as riskVerifyTicket rather than just the parsed ticket.
                    val verifyString = responseEntity.headers()["x-rpc-verify"]
                    val riskVerifyStrEntity = RiskVerifyUtils.getRiskVerifyStrEntity(verifyString)
                    val ticket = riskVerifyStrEntity?.ticket
                    val verifyType = riskVerifyStrEntity?.verifyType
                    // An empty string is used when the server gives no message, so the dialog
                    // still gets non-null content.
                    val dialogMsg = responseEntity.body()?.message ?: ""
                    // Only two verify types are handled. A missing ticket or any other type fails
                    // at once, which guarantees that exactly one of the two launch branches below
                    // runs.
                    if (ticket == null || (verifyType != RiskVerifyEntity.VERIFY_TYPE_RISK_VERIFY && verifyType != RiskVerifyEntity.VERIFY_TYPE_AIGIS)) {
                        ReportUtils.reportSignInRiskVerifyEndFailure()
                        signInCallback?.onFailure(
                            RiskVerifyException(
                                InternalErrorCode.ERROR_RISK_VERIFY_INVALID_DATA,
                                "Verify header is not valid for account sign in: $verifyString"
                            )
                        )
                        // This label exits only the response lambda; the request itself has
                        // already completed.
                        return@subscribeNext
                    }

                    // Risk verification needs a dialog supplied by the host app through
                    // TorvoVexInfo. Without one, the flow fails with ERROR_RISK_VERIFY_NULL_DIALOG
                    // in the else branch.
                    val torvoVexDialog = TorvoVexInfo.torvoVexDialog
                    if (torvoVexDialog != null) {
                        torvoVexDialog.showRiskVerifyDialog(
                            riskVerifyActionType = RiskVerifyActionType.TYPE_PWD_ACCOUNT,
                            context = activity,
                            title = "Security Verification",
                            content = dialogMsg,
                            confirmClickListener = object :
                                ITorvoVexDialog.ITorvoVexDialogButtonClickListener {
                                // The user must confirm the dialog before any verification screen
                                // opens. The shared callback below serves both the web and GeeTest
                                // verify paths.
                                override fun onClick() {
                                    val callback = object : IRiskVerifyCallback {
                                        override fun onVerifySuccess() {
                                            ReportUtils.reportSignInRiskVerifyEndSuccess()

                                            // 取到ticket 重新执行登录
                                            loginByPassword(
                                                activity,
                                                username,
                                                password,
                                                signInCallback,
                                                null,
                                                verifyString,
                                                null
                                            )
                                        }

                                        // Verification errors pass their own code and message
                                        // through unchanged inside a RiskVerifyException.
                                        override fun onFailed(code: Int, msg: String) {
                                            ReportUtils.reportSignInRiskVerifyEndFailure()
                                            signInCallback?.onFailure(RiskVerifyException(code, msg))
                                        }

                                        // Closing the verify screen counts as a failure, not a
                                        // cancel. This differs from the dialog's cancel button,
                                        // which calls onCancel.
                                        override fun onClose(code: Int) {
                                            ReportUtils.reportSignInRiskVerifyEndFailure()
                                            signInCallback?.onFailure(
                                                RiskVerifyException(
                                                    code,
                                                    "account sign in failed for risk verify close"
                                                )
                                            )
                                        }
                                    }

                                    // 跳转验证页面
                                    if (verifyType == RiskVerifyEntity.VERIFY_TYPE_RISK_VERIFY) {
                                        // web verify
                                        val riskWebviewContainer =
                                            TorvoVexInfo.riskWebviewContainer ?: run {
                                                // With no web container configured, the web verify
                                                // cannot start. The failure is reported and the
                                                // caller notified.
                                                ReportUtils.reportSignInRiskVerifyEndFailure()
                                                signInCallback?.onFailure(
                                                    RiskVerifyException(
                                                        InternalErrorCode.ERROR_RISK_VERIFY_NULL_WEB_CONTAINER,
                                                        "Error in loginByPassword: riskWebviewContainer is null in TorvoVexInfo"
                                                    )
                                                )
                                                // This non-local return leaves onClick, because run
                                                // is inline, so startWebVerify is skipped.
                                                return
                                            }
                                        // The parsed ticket goes to the verify screen, while the
                                        // retry after success sends the full header string.
                                        RiskManager.startWebVerify(
                                            activity,
                                            ticket,
                                            RiskVerifyActionType.TYPE_PWD_ACCOUNT,
                                            riskWebviewContainer,
                                            callback
                                        )
                                    }
                                    // This path starts the GeeTest-based verification for the
                                    // AIGIS verify type, using the same ticket and callback.
                                    if (verifyType == RiskVerifyEntity.VERIFY_TYPE_AIGIS) {
                                        // geetest verify
                                        RiskManager.startGeeTestVerify(
                                            activity,
                                            ticket,
                                            RiskVerifyActionType.TYPE_PWD_ACCOUNT,
                                            callback
                                        )
                                    }
                                }
                            },
                            cancelClickListener = object :
                                ITorvoVexDialog.ITorvoVexDialogButtonClickListener {
                                // Cancelling the confirmation dialog reaches the caller as
                                // onCancel with the dialog-cancel code, and no risk-verify end
                                // event is sent.
                                override fun onClick() {
                                    signInCallback?.onCancel(InternalErrorCode.ERROR_RISK_VERIFY_DIALOG_CANCEL)
                                }
                            }
                        )
                    } else {
                        // This runs when the response asked for risk verification but the host app
                        // registered no dialog.
                        ReportUtils.reportSignInRiskVerifyEndFailure()
                        signInCallback?.onFailure(
                            RiskVerifyException(
                                InternalErrorCode.ERROR_RISK_VERIFY_NULL_DIALOG,
                                "risk verify failed for null ITorvoVexDialog in loginByPassword()"
                            )
                        )
                    }
                }

                // 实名弹窗
                responseEntity.body()?.needVNRealname() ?: false -> {
                    // The Vietnam real-name step is tested only after captcha and risk
                    // verification, so a response that needs several steps handles them one per
                    // round trip.
                    ReportUtils.reportSignInVNRealnameStart()

                    // The action ticket comes from the x-rpc-real_name header. An empty string is
                    // treated the same as a missing one.
                    val actionTicket = responseEntity.headers()["x-rpc-real_name"]
                    if (actionTicket.isNullOrEmpty()) {
                        signInCallback?.onFailure(
                            AccountSystemException(
                                InternalErrorCode.VN_REAL_NAME_NULL_ACTION_TICKET,
                                "vn realname required but action ticket is null or empty"
                            )
                        )
                        // This returns from the response lambda without sending an end event, so
                        // only the start event is recorded for this case.
                        return@subscribeNext
                    }

                    // On success the same action ticket is sent back as vietnamRealNameTicket on
                    // the retry, and no captcha or risk ticket is carried over.
                    RealnameManager.startVietnamRealName(
                        actionTicket = actionTicket,
                        successCallback = {
                            ReportUtils.reportSignInVNRealnameEndSuccess()

                            // 重新执行登录
                            loginByPassword(
                                activity, username, password, signInCallback,
                                vietnamRealNameTicket = actionTicket
                            )
                        },
                        failureCallback = { exception ->
                            ReportUtils.reportSignInVNRealnameEndFailure()

                            signInCallback?.onFailure(exception)
                        }
                    )
                }

                // The server's message serves as both debug and displayable text. Only when it is
                // null does the fixed debug text apply, and the displayable message then stays
                // null.
                responseEntity.body()?.needProtectiveBan() ?: false -> {
                    val msg = responseEntity.body()?.message
                    val exception = AccountApiException(
                        code = InternalErrorCode.SIGN_IN_PROTECTIVE_BAN,
                        debugMsg = msg ?: "Due to protective ban, account needs reset password",
                        displayableMsg = msg
                    )
                    signInCallback?.onFailure(exception)
                    ReportUtils.reportSignInEndFailure(EventConstants.ERROR_CODE_LOCAL)
                }

                // This branch builds its exception like the protective ban branch but uses the
                // account-ban code.
                responseEntity.body()?.needAccountBan() ?: false -> {
                    val msg = responseEntity.body()?.message
                    val exception = AccountApiException(
                        code = InternalErrorCode.SIGN_IN_ACCOUNT_BAN,
                        debugMsg = msg ?: "Your LandaDor account has been suspended",
                        displayableMsg = msg
                    )
                    signInCallback?.onFailure(exception)
                }

                // 登录成功
                responseEntity.body()?.isSuccess() ?: false -> {
                    // Inside the success branch the data object may still be null. Each sub-branch
                    // checks that through toAccount.
                    val bodyEntity = responseEntity.body()?.data
                    val loginType =
                        if (username.contains("@")) LoginType.PASSWORD.EMAIL else LoginType.PASSWORD.USERNAME
                    when {
                        // 需要重新激活
                        bodyEntity?.needReactive() ?: false -> {
                            // The reactivation ticket and login type are kept in memory so a later
                            // reactivateAccount call can build the Account. That method fails with
                            // NO_REACTIVATE_TICKET_ERROR if this step never ran.
                            val reactiveTicket = bodyEntity?.reactivateActionTicket
                            // 为了实现从登录SignInEntity创建Account，这里记录下来
                            AccountExtensionManager.setMemoryFields(
                                MemoryFields(
                                    loginType,
                                    reactiveTicket
                                )
                            )
                            // A pending deletion reaches the caller as a failure with
                            // SIGN_IN_ACCOUNT_DELETE. The caller is expected to call
                            // reactivateAccount next.
                            signInCallback?.onFailure(
                                AccountApiException(
                                    InternalErrorCode.SIGN_IN_ACCOUNT_DELETE,
                                    "account deleting",
                                    ""
                                )
                            )
                            ReportUtils.reportSignInEndFailure(EventConstants.ERROR_CODE_LOCAL)
                        }
                        // 需要绑定邮箱
                        bodyEntity?.needBindEmail() ?: false -> {
                            // In the email-binding case the account is still saved as current
                            // before onBindEmail. A missing bind ticket is passed on as an empty
                            // string rather than null.
                            val account = bodyEntity?.toAccount(loginType)
                            if (account == null) {
                                signInCallback?.onFailure(
                                    AccountSystemException(
                                        InternalErrorCode.ERROR_INVALID_API_DATA,
                                        "Failed to parse account from LoginByPasswordEntity"
                                    )
                                )
                                ReportUtils.reportSignInEndFailure(EventConstants.ERROR_CODE_LOCAL)
                            } else {
                                AccountManager.updateCurrentAccountAndSignInHistory(account)
                                signInCallback?.onBindEmail(account, account.emailBindTicket.orEmpty())
                            }
                        }
                        // 登录&获取用户信息成功
                        else -> {
                            // In the normal success case the account is stored and the plain,
                            // unencrypted username is remembered. Both happen before the success
                            // event and callback.
                            val account = bodyEntity?.toAccount(loginType)
                            if (account == null) {
                                signInCallback?.onFailure(
                                    AccountSystemException(
                                        InternalErrorCode.ERROR_INVALID_API_DATA,
                                        "Failed to parse account from LoginByPasswordEntity"
                                    )
                                )
                                ReportUtils.reportSignInEndFailure(EventConstants.ERROR_CODE_LOCAL)
                            } else {
                                AccountManager.updateCurrentAccountAndSignInHistory(account)
                                AccountManager.saveLastSignedInUserName(username)

                                ReportUtils.reportSignInEndSuccess()
                                signInCallback?.onSuccess(account)
                            }
                        }
                    }
                }

                // Risk rejection is tested after isSuccess, so it applies only to responses that
                // are not flagged as successful.
                responseEntity.body()?.signInRiskRejected() ?: false -> {
                    val msg = responseEntity.body()?.message
                    val exception = AccountApiException(
                        code = RetErrorCode.RET_LOGIN_REJECTED,
                        debugMsg = "sign in rejected by risk verify",
                        displayableMsg = msg
                    )
                    signInCallback?.onFailure(exception)
                }

                // 其他响应
                else -> {
                    // The report uses the server retCode when a body exists; for a null body it
                    // falls back to the local error code.
                    ReportUtils.reportSignInEndFailure(
                        responseEntity.body()?.retCode ?: EventConstants.ERROR_CODE_LOCAL
                    )
                    // For a null body the code becomes SIGN_IN_RESPONSE_RET_ERROR and the
                    // displayable message is null. Otherwise the server's retCode and message are
                    // used.
                    signInCallback?.onFailure(
                        AccountApiException(
                            responseEntity?.body()?.retCode
                                ?: InternalErrorCode.SIGN_IN_RESPONSE_RET_ERROR,
                            "network err, retry please",
                            responseEntity?.body()?.message
                        )
                    )
                }
            }
        }, { throwable ->
            LogUtils.w("loginByPassword failed with error: $throwable")
            // Transport errors and other thrown errors are converted into the SDK's network
            // exception type before reaching the caller.
            signInCallback?.onFailure(throwable.toAccountNetException())
            ReportUtils.reportSignInEndFailure(EventConstants.ERROR_CODE_LOCAL)
        })

        // This report is issued right after subscribing, in call order, not inside the response
        // handlers. Every attempt, including each retry, emits it once.
        ReportUtils.reportSignInApiCall()
    }

    /**
     * Finishes a sign-in that stopped on a deleted account, using the ticket that loginByPassword
     * saved in memory. Risk-verify and real-name steps retry this method with the new ticket, just
     * as sign-in does. signInCallbackType is only passed along to those retries.
     */
    fun reactivateAccount(
        activity: Activity,
        signInCallbackType: Int,
        riskVerifyActionType: RiskVerifyActionType,
        reactivateCallback: IReactivateCallback?,
        riskVerifyTicket: String? = null,
        vietnamRealNameTicket: String? = null
    ) {
        // The start event is sent before the memory check, so a missing ticket still records a
        // start and an end failure.
        ReportUtils.reportReactivateStart(riskVerifyActionType.rawType)

        // The memory fields are read once per call. The success branch later uses the same
        // snapshot for loginType and the third-party token and time.
        val memoryFields = AccountExtensionManager.getMemoryFields()
        val reactiveActionTicket = memoryFields?.reactivateActionTicket
        if (memoryFields == null || reactiveActionTicket.isNullOrEmpty()) {
            ReportUtils.reportReactivateEndFailure(
                riskVerifyActionType.rawType,
                EventConstants.ERROR_CODE_LOCAL
            )
            reactivateCallback?.onFailure(
                AccountSystemException(
                    InternalErrorCode.NO_REACTIVATE_TICKET_ERROR,
                    "no reactivate ticket"
                )
            )
            return
        }

        val apiService = getSignInApiService {
            ReportUtils.reportReactivateEndFailure(
                riskVerifyActionType.rawType,
                EventConstants.ERROR_CODE_LOCAL
            )
            reactivateCallback?.onFailure(it)
        } ?: return

        // This header marks the request as a reactivation and is sent on every attempt, including
        // retries with a verify or real-name ticket.
        val extraHeaders = hashMapOf("x-rpc-acc_reactivate" to "1")
        val headers = RequestUtils.createHeaders(
            verifyParam = riskVerifyTicket,
            realNameParam = vietnamRealNameTicket,
            extraHeaders = extraHeaders,
        )
        // Only the saved action ticket is sent in the body. The account's identity comes entirely
        // from that ticket.
        val params = hashMapOf("action_ticket" to reactiveActionTicket)

        apiService.reactivateAccount(
            headers,
            RequestUtils.createSign(params),
            RequestUtils.createBody(params)
        ).dispatchDefault().subscribeNext({ responseEntity ->
            val bodyEntity = responseEntity?.body()?.data
            // A protective ban here gets a fixed displayable message when the server sends none.
            // It is reported through the sign-in end-failure event, not a reactivate event.
            if (responseEntity.body()?.needProtectiveBan() ?: false) {
                val msg = responseEntity.body()?.message
                val exception = AccountApiException(
                    code = InternalErrorCode.SIGN_IN_PROTECTIVE_BAN,
                    debugMsg = msg ?: "Due to protective ban, account needs reset password",
                    displayableMsg = msg ?: "Due to protective ban, account needs reset password"
                )
                reactivateCallback?.onFailure(exception)
                ReportUtils.reportSignInEndFailure(EventConstants.ERROR_CODE_LOCAL)
            } else if (responseEntity.body()?.isSuccess() ?: false && bodyEntity != null) {
                // A success with null data does not enter this block. It falls through to the
                // later branches and usually ends in the final else with the server's retCode.
                val account = bodyEntity.toAccount(
                    memoryFields.loginType,
                    memoryFields.thirdPartyToken,
                    memoryFields.thirdPartySignInTime
                )
                // A body that cannot be converted into an Account is treated as invalid API data,
                // and the current account is left unchanged.
                if (account == null) {
                    ReportUtils.reportReactivateEndFailure(
                        riskVerifyActionType.rawType,
                        EventConstants.ERROR_CODE_LOCAL
                    )
                    reactivateCallback?.onFailure(
                        AccountSystemException(
                            InternalErrorCode.ERROR_INVALID_API_DATA,
                            "Failed to parse account from ReactivateAccountEntity"
                        )
                    )
                } else {
                    // The current account and sign-in history are updated before the success
                    // report and callback, so the caller sees the new account as current.
                    AccountManager.updateCurrentAccountAndSignInHistory(account)
                    ReportUtils.reportReactivateEndSuccess(riskVerifyActionType.rawType)
                    reactivateCallback?.onSuccess(account)
                }
            } else if (responseEntity.body()?.needRiskVerifyNewDevice() ?: false ||
                responseEntity.body()?.needRiskVerifyOtherReason() ?: false
            ) {
                // This branch mirrors the sign-in risk-verify flow, but it reports through
                // reactivate events and retries reactivateAccount.
                ReportUtils.reportReactivateRiskVerifyStart(riskVerifyActionType.rawType)

                // The whole header string is kept for the retry's riskVerifyTicket; the parsed
                // ticket is used only to open the verify screen.
                val verifyString = responseEntity.headers()["x-rpc-verify"]
                val riskVerifyStrEntity = RiskVerifyUtils.getRiskVerifyStrEntity(verifyString)
                val ticket = riskVerifyStrEntity?.ticket
                val verifyType = riskVerifyStrEntity?.verifyType
                val dialogMsg = responseEntity.body()?.message ?: ""
                // Any type other than the two known ones is rejected here, so exactly one of the
                // two launch blocks in the confirm listener runs.
                if (ticket == null || (verifyType != RiskVerifyEntity.VERIFY_TYPE_RISK_VERIFY && verifyType != RiskVerifyEntity.VERIFY_TYPE_AIGIS)) {
                    ReportUtils.reportReactivateRiskVerifyEndFailure(riskVerifyActionType.rawType)
                    reactivateCallback?.onFailure(
                        RiskVerifyException(
                            InternalErrorCode.ERROR_RISK_VERIFY_INVALID_DATA,
                            "Verify header is not valid for reactivate: $verifyString"
                        )
                    )
                    return@subscribeNext
                }

                val torvoVexDialog = TorvoVexInfo.torvoVexDialog
                if (torvoVexDialog != null) {
                    // The foreground activity tracked by TorvoVexActivityManager is preferred over
                    // the one passed in, which may no longer be showing after earlier steps.
                    torvoVexDialog.showRiskVerifyDialog(
                        riskVerifyActionType,
                        TorvoVexActivityManager.getCurrentActivity() ?: activity,
                        "Security Verification",
                        dialogMsg,
                        object : ITorvoVexDialog.ITorvoVexDialogButtonClickListener {
                            override fun onClick() {
                                val callback = object : IRiskVerifyCallback {
                                    // After verification the whole reactivation is sent again with
                                    // the verify header. It still uses the ticket held in memory,
                                    // which this flow never clears.
                                    override fun onVerifySuccess() {
                                        ReportUtils.reportReactivateRiskVerifyEndSuccess(
                                            riskVerifyActionType.rawType
                                        )

                                        // 重新进行重新激活
                                        reactivateAccount(
                                            activity,
                                            signInCallbackType,
                                            riskVerifyActionType,
                                            reactivateCallback,
                                            verifyString,
                                        )
                                    }

                                    // Verify errors keep their own code and message when passed to
                                    // the caller.
                                    override fun onFailed(code: Int, msg: String) {
                                        ReportUtils.reportReactivateRiskVerifyEndFailure(
                                            riskVerifyActionType.rawType
                                        )
                                        reactivateCallback?.onFailure(
                                            RiskVerifyException(
                                                code,
                                                msg
                                            )
                                        )
                                    }

                                    // Closing the verify screen is a failure with the code
                                    // supplied by the verify screen.
                                    override fun onClose(code: Int) {
                                        ReportUtils.reportReactivateRiskVerifyEndFailure(
                                            riskVerifyActionType.rawType
                                        )
                                        reactivateCallback?.onFailure(
                                            RiskVerifyException(
                                                code,
                                                "reactivate failed for risk verify close"
                                            )
                                        )
                                    }
                                }

                                // 跳转验证页面
                                ticket?.let {
                                    if (verifyType == RiskVerifyEntity.VERIFY_TYPE_RISK_VERIFY) {
                                        // web verify
                                        val riskWebviewContainer =
                                            TorvoVexInfo.riskWebviewContainer
                                                ?: run {
                                                    // Without a web container the web verify cannot
                                                    // open. The failure is reported and the listener
                                                    // exits through the return below.
                                                    ReportUtils.reportReactivateRiskVerifyEndFailure(
                                                        riskVerifyActionType.rawType
                                                    )
                                                    reactivateCallback?.onFailure(
                                                        RiskVerifyException(
                                                            InternalErrorCode.ERROR_RISK_VERIFY_NULL_WEB_CONTAINER,
                                                            "Error in reactivate: riskWebviewContainer is null in TorvoVexInfo"
                                                        )
                                                    )
                                                    // This non-local return ends onClick, so no
                                                    // verification screen is started.
                                                    return
                                                }

                                        // The web verify also prefers the current foreground
                                        // activity and passes the caller's riskVerifyActionType.
                                        RiskManager.startWebVerify(
                                            TorvoVexActivityManager.getCurrentActivity()
                                                ?: activity,
                                            ticket,
                                            riskVerifyActionType,
                                            riskWebviewContainer,
                                            callback
                                        )
                                    }

                                    // The AIGIS path starts the GeeTest verify with the same
                                    // shared callback, so success, failure and close all lead back
                                    // to this method or to the caller.
                                    if (verifyType == RiskVerifyEntity.VERIFY_TYPE_AIGIS) {
                                        // geetest verify
                                        RiskManager.startGeeTestVerify(
                                            TorvoVexActivityManager.getCurrentActivity()
                                                ?: activity,
                                            ticket,
                                            RiskVerifyActionType.TYPE_PWD_ACCOUNT,
                                            callback
                                        )
                                    }
                                } ?: return
                            }
                        },
                        object : ITorvoVexDialog.ITorvoVexDialogButtonClickListener {
                            // Unlike sign-in, cancelling this dialog reaches the caller as
                            // onFailure with the dialog-cancel code, and a risk-verify end failure
                            // is reported.
                            override fun onClick() {
                                ReportUtils.reportReactivateRiskVerifyEndFailure(riskVerifyActionType.rawType)
                                reactivateCallback?.onFailure(
                                    RiskVerifyException(
                                        InternalErrorCode.ERROR_RISK_VERIFY_DIALOG_CANCEL,
                                        "cancel button of dialog for risk verify is clicked"
                                    )
                                )
                            }
                        }
                    )
                } else {
                    // This branch runs when no risk dialog has been registered with TorvoVexInfo.
                    ReportUtils.reportReactivateRiskVerifyEndFailure(riskVerifyActionType.rawType)
                    reactivateCallback?.onFailure(
                        RiskVerifyException(
                            InternalErrorCode.ERROR_RISK_VERIFY_NULL_DIALOG,
                            "risk verify failed for null ITorvoVexDialog in reactivateAccount()"
                        )
                    )
                }
            } else if (responseEntity.body()?.needVNRealname() ?: false) {
                // The real-name step mirrors sign-in. A missing or empty x-rpc-real_name header
                // fails right away, and on success the method retries with that ticket.
                ReportUtils.reportReactivateVNRealnameStart(riskVerifyActionType.rawType)

                val actionTicket = responseEntity.headers()["x-rpc-real_name"]
                if (actionTicket.isNullOrEmpty()) {
                    ReportUtils.reportReactivateVNRealnameEndFailure(riskVerifyActionType.rawType)
                    reactivateCallback?.onFailure(
                        AccountSystemException(
                            InternalErrorCode.VN_REAL_NAME_NULL_ACTION_TICKET,
                            "vn realname required but action ticket is null or empty"
                        )
                    )
                    // This exits only the response lambda after the failure has been reported and
                    // delivered.
                    return@subscribeNext
                }

                // The retry sends only the real-name ticket. It does not carry a verify ticket
                // from an earlier round.
                RealnameManager.startVietnamRealName(
                    actionTicket = actionTicket,
                    successCallback = {
                        ReportUtils.reportReactivateVNRealnameEndSuccess(riskVerifyActionType.rawType)

                        // 重新进行重新激活
                        reactivateAccount(
                            activity,
                            signInCallbackType,
                            riskVerifyActionType,
                            reactivateCallback,
                            vietnamRealNameTicket = actionTicket,
                        )
                    },
                    failureCallback = { exception ->
                        ReportUtils.reportReactivateVNRealnameEndFailure(riskVerifyActionType.rawType)

                        reactivateCallback?.onFailure(exception)
                    }
                )
            } else {
                // 处理其他响应
                val responseBody = responseEntity.body()
                // Every other response ends here. A null body becomes invalid API data with the
                // local error code, and a non-null body becomes an API exception with the server
                // retCode.
                val exception =
                    if (responseBody == null) {
                        ReportUtils.reportReactivateEndFailure(
                            riskVerifyActionType.rawType,
                            EventConstants.ERROR_CODE_LOCAL
                        )
                        AccountSystemException(
                            InternalErrorCode.ERROR_INVALID_API_DATA,
                            "Body is null in reactivateAccount response"
                        )
                    } else {
                        ReportUtils.reportReactivateEndFailure(
                            riskVerifyActionType.rawType, responseBody.retCode
                        )
                        // The server message is used as displayable text and, when present, as the
                        // debug text. A fixed debug string is used only when the message is null.
                        AccountApiException(
                            responseBody.retCode,
                            responseBody.message ?: "network err, retry please",
                            responseBody.message
                        )
                    }
                reactivateCallback?.onFailure(exception)
            }
        }, {
            // Thrown errors are logged, converted to the SDK network exception and reported with
            // the local error code.
            LogUtils.w("Exception in reactivateAccount: $it")
            reactivateCallback?.onFailure(it.toAccountNetException())
            ReportUtils.reportReactivateEndFailure(
                riskVerifyActionType.rawType,
                EventConstants.ERROR_CODE_LOCAL
            )
        })
    }
    //endregion

    //region Sign out

    private interface InternalSignOutCallback {
        /**
         * Lets doRemoteSignOut report its outcome back to signOut, which decides whether local
         * clearing follows.
         */
        fun onSuccess()
        fun onFailure(exception: AccountException)
    }

    /**
     * 登出
     */
    @JvmStatic
    fun signOut(
        strategy: SignOutStrategy = SignOutStrategy.LOCAL_AND_REMOTE,
        callback: SignOutCallback? = null
    ) {
        // Both resets run before the strategy is examined, so they happen even when a remote
        // sign-out later fails.
        LogRetentionHelper.resetLrsag()
        AgeGateManager.resetPersistedLrsagForHYL()

        when (strategy) {
            // MEMORY_ONLY clears only the in-memory account. It neither calls the callback nor
            // sends any sign-out report.
            SignOutStrategy.MEMORY_ONLY -> {
                AccountManager.clearCurrentAccountInMemory()
            }

            // MEMORY_AND_LOCAL skips the server and goes straight to clearing the stored account,
            // then verifies that the clearing worked.
            SignOutStrategy.MEMORY_AND_LOCAL -> {
                ReportUtils.reportSignOutStartSuccess()

                doLocalSignOut(callback)
            }

            // LOCAL_AND_REMOTE needs a usable SToken and mid first. It logs out on the server and
            // clears locally only if that call succeeds.
            SignOutStrategy.LOCAL_AND_REMOTE -> {
                val currentAccount = AccountManager.getCurrentAccount()
                val sToken = currentAccount?.sToken
                // Any of four conditions rejects the request before a network call: no account, no
                // SToken, an invalid SToken, or an empty mid. The caller then gets code -20003.
                if (currentAccount == null || sToken == null || !sToken.isValid || currentAccount.mid.isEmpty()) {
                    callback?.onFailure(
                        AccountSystemException(
                            -20003,
                            "Current account is null or broken: $currentAccount"
                        )
                    )
                    ReportUtils.reportSignOutStartFailure()
                } else {
                    ReportUtils.reportSignOutStartSuccess()

                    // If the server call fails, the local account is kept, so the user stays
                    // signed in locally and the caller receives the failure.
                    doRemoteSignOut(sToken, currentAccount.mid, object : InternalSignOutCallback {
                        override fun onSuccess() {
                            doLocalSignOut(callback)
                        }

                        override fun onFailure(exception: AccountException) {
                            callback?.onFailure(exception)
                            ReportUtils.reportSignOutFinishFailure()
                        }
                    })
                }
            }
        }
    }

    /**
     * Clears the stored account, then checks the result through isSignedIn rather than assuming
     * success. A still-present account yields code -20051.
     */
    private fun doLocalSignOut(callback: SignOutCallback?) {
        AccountManager.clearCurrentAccount()
        if (!AccountManager.isSignedIn()) {
            callback?.onSuccess()
            ReportUtils.reportSignOutFinishSuccess()
        } else {
            callback?.onFailure(
                AccountSystemException(
                    -20051,
                    "Current account is not null after clean"
                )
            )
            ReportUtils.reportSignOutFinishFailure()
        }
    }

    /**
     * Sends the SToken, converted to its entity form, together with the mid, and reports only
     * success or failure. It does not touch local account state.
     */
    private fun doRemoteSignOut(
        sToken: Token.SToken,
        mid: String,
        callback: InternalSignOutCallback?
    ) {
        // With no API service the failure goes to the callback and no request is made.
        val apiService = getSignInApiService {
            callback?.onFailure(it)
        } ?: return

        val params = hashMapOf(
            "token" to sToken.asTokenEntity(),
            "mid" to mid,
        )
        // Default headers are used here, with no verify or real-name ticket, because sign-out has
        // no challenge branches.
        apiService.signOut(
            RequestUtils.createHeaders(),
            RequestUtils.createSign(params),
            RequestUtils.createBody(params)
        ).dispatchDefault().subscribeNext({
            // Any body that is not successful becomes an API exception carrying the server retCode
            // and message, with an empty debug message.
            if (it.isSuccess()) {
                callback?.onSuccess()
            } else {
                callback?.onFailure(
                    AccountApiException(it.retCode, "", it.message)
                )
            }
        }, {
            // Transport or other thrown errors are converted to the SDK network exception, so
            // signOut's failure path handles both kinds the same way.
            callback?.onFailure(it.toAccountNetException())
        })
    }
    //endregion
}
