/*
 * Runs the third-party sign-in flow. appLoginByThirdParty sends a third-party access token and
 * checks the reply body's flags in a fixed order: protective ban, account ban, success, risk
 * verification and Vietnam real-name, with a generic API failure last. A successful reply splits
 * into reactivation, third-party binding or a normal sign-in. The reactivation and binding paths
 * store a MemoryFields snapshot in AccountExtensionManager and return a coded failure; binding
 * also stores its action ticket separately. registerByThirdParty later reads that stored bind
 * ticket to register. Risk and real-name steps call appLoginByThirdParty again with the verify
 * header or real-name ticket attached as request headers, and any Account produced becomes current
 * in AccountManager before callbacks run.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import android.app.Activity
import com.landaren.platform.account.oversea.sdk.ITorvoVexDialog
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.api.getPassportApiService
import com.landaren.platform.account.oversea.sdk.data.remote.api.getThirdPartyApiService
import com.landaren.platform.account.oversea.sdk.data.remote.entity.RegisterByThirdPartyEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty.ThirdPartySignInEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty.toAccount
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.RiskVerifyEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountBusinessException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException
import com.landaren.platform.account.oversea.sdk.domain.model.RiskVerifyException
import com.landaren.platform.account.oversea.sdk.domain.model.toAccountNetException
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.report.EventConstants
import com.landaren.platform.account.oversea.sdk.internal.report.OtherLoginInEvent
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.RSAUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.subscribeNext
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.TorvoVexActivityManager
import com.landaren.platform.account.oversea.sdk.internal.utils.RiskVerifyUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IThirdPartyRegisterCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IThirdPartySignInCallback

/**
 * 获取登录方式（string）
 */
internal fun ThirdPartyType.name(): String =
    when (this) {
        // Gives each ThirdPartyType its display name. The when has no else branch, so adding a
        // ThirdPartyType value stops compilation until a branch is added here.
        ThirdPartyType.GOOGLE -> "Google"
        ThirdPartyType.FACEBOOK -> "Facebook"
        ThirdPartyType.TWITTER -> "Twitter"
    }

/**
 * 将第三方类型转换成对应的风控action type
 */
internal fun ThirdPartyType.toRiskVerifyActionType(): RiskVerifyActionType =
    when (this) {
        // Supplies the account type for the risk dialog and the web verification in
        // appLoginByThirdParty. As in name(), the when covers every type without an else branch.
        ThirdPartyType.GOOGLE -> RiskVerifyActionType.TYPE_GOOGLE
        ThirdPartyType.FACEBOOK -> RiskVerifyActionType.TYPE_FB
        ThirdPartyType.TWITTER -> RiskVerifyActionType.TYPE_TWITTER
    }

/**
 * 三方登录相关管理类
 */
@Deprecated("This object is deprecated and will be removed in the future.")
internal object ThirdPartySignInManager {
    // region 三方登录Functions

    /**
     * 三方登录接口，获取access token之后调用
     * @param activity 当前上下文
     * @param thirdPartyType 三方账户类型
     * @param token 三方accesstoken
     * @param verifyParam 遇到风控时，需要填入获得的验证参数
     * @param realNameParam 实名验证接口返回的action ticket用于再次调用接口
     */
    fun appLoginByThirdParty(
        activity: Activity,
        thirdPartyType: ThirdPartyType,
        token: String,
        callback: IThirdPartySignInCallback? = null,
        verifyParam: String? = null,
        realNameParam: String? = null
    ) {
        // typeCode is the string form of the third-party type. It is sent as thirdparty_type and
        // also keys the report events and the account built on success.
        val typeCode = thirdPartyType.typeCode
        val eventThirdPartyType = OtherLoginInEvent.fromThirdPartyType(typeCode)
        // Without a third-party API service the flow stops here: a local end failure is reported,
        // the exception goes to the callback, and the method returns before any request is sent or
        // API call is reported.
        val api = getThirdPartyApiService { e ->
            ReportUtils.reportOtherLoginEndFailure(
                eventThirdPartyType, EventConstants.ERROR_CODE_LOCAL
            )
            callback?.onFailure(e)
        } ?: return
        val params = hashMapOf("thirdparty_type" to typeCode, "token" to token)
        // verifyParam and realNameParam are null on a first call. They are filled only when this
        // method calls itself again, either after a passed risk check with the x-rpc-verify header
        // value or after the real-name step with the x-rpc-real_name ticket. The repeated request
        // then carries that value in its headers.
        val headers =
            RequestUtils.createHeaders(verifyParam = verifyParam, realNameParam = realNameParam)
        // The API call is reported before the request is sent, so each self-call is reported as a
        // new call.
        ReportUtils.reportOtherLoginApiCall(eventThirdPartyType)
        api.appLoginByThirdParty(headers, RequestUtils.createSign(params), RequestUtils.createBody(params))
            .dispatchDefault()
            .subscribeNext(
                { response ->
                    when {
                        // The checks below run top to bottom and the first true one wins, so both
                        // ban flags are checked before isSuccess, and the risk and real-name flags
                        // only after it. A null body makes every check false and leads to the
                        // final else branch.
                        response.body()?.needProtectiveBan() == true -> {
                            callback?.onFailure(
                                AccountApiException(
                                    InternalErrorCode.SIGN_IN_PROTECTIVE_BAN,
                                    debugMsg = response.body()?.message
                                        ?: "Due to protective ban, account needs reset password",
                                    displayableMsg = response.body()?.message
                                )
                            )
                            // This branch reports through reportSignInEndFailure with the local
                            // error code, not through the other-login end event used elsewhere.
                            ReportUtils.reportSignInEndFailure(
                                EventConstants.ERROR_CODE_LOCAL
                            )
                        }
                        // The server message serves as both debug and display text. The fixed
                        // English debug text applies only when the message is null, and in that
                        // case displayableMsg stays null.
                        response.body()?.needAccountBan() == true -> {
                            callback?.onFailure(
                                AccountApiException(
                                    InternalErrorCode.SIGN_IN_ACCOUNT_BAN,
                                    debugMsg = response.body()?.message
                                        ?: "Your LandaDor account has been suspended",
                                    displayableMsg = response.body()?.message
                                )
                            )
                        }

                        response.body()?.isSuccess() == true -> {
                            // A successful body may still need further steps. Reactivation is
                            // checked before binding. If data is null, both checks are false and
                            // handleSignInSuccess reports invalid data.
                            val entity = response.body()?.data
                            when {
                                entity?.needReactive() == true -> {
                                    handleReactive(
                                        typeCode,
                                        entity.reactivateActionTicket,
                                        token,
                                        callback
                                    )
                                }
                                entity?.needBindThirdParty() == true -> {
                                    handleBindThirdParty(
                                        typeCode,
                                        entity.bindThirdPartyActionTicket,
                                        token,
                                        callback
                                    )
                                }
                                else -> handleSignInSuccess(entity, typeCode, token, callback)
                            }
                        }
                        response.body()?.needRiskVerifyNewDevice() == true || response.body()?.needRiskVerifyOtherReason() == true -> {
                            ReportUtils.reportOtherLoginRiskVerifyStart(eventThirdPartyType)
                            // The x-rpc-verify header holds the verification data, and
                            // RiskVerifyUtils parses it into a ticket and a verify type. The raw
                            // header string is kept as verifyStr because the retry after a passed
                            // check sends it back as verifyParam.
                            val verifyStr = response.headers()["x-rpc-verify"]
                            val verifyEntity = RiskVerifyUtils.getRiskVerifyStrEntity(verifyStr)
                            val ticket = verifyEntity?.ticket
                            val verifyType = verifyEntity?.verifyType

                            // The data is rejected when the ticket is missing or the verify type
                            // is neither of the two known kinds. The failure message includes the
                            // raw header text.
                            if (ticket == null || (verifyType != RiskVerifyEntity.VERIFY_TYPE_RISK_VERIFY && verifyType != RiskVerifyEntity.VERIFY_TYPE_AIGIS)) {
                                callback?.onFailure(
                                    RiskVerifyException(
                                        InternalErrorCode.ERROR_RISK_VERIFY_INVALID_DATA,
                                        "Verify header is not valid for thirdparty sign in: $verifyStr"
                                    )
                                )
                            } else if (verifyType == RiskVerifyEntity.VERIFY_TYPE_RISK_VERIFY) {
                                // accountType comes from the third-party type and is shared by the
                                // dialog and the web verification.
                                val accountType = thirdPartyType.toRiskVerifyActionType()
                                val msg = response.body()?.message.orEmpty()
                                // The dialog takes a confirm listener and a cancel listener. The
                                // run block below executes whenever this whole safe-call chain is
                                // null, which includes TorvoVexInfo having no dialog. The activity
                                // tracked by TorvoVexActivityManager is used when present, with
                                // the passed-in activity as the fallback, both here and when
                                // verification starts.
                                TorvoVexInfo.getTorvoVexDialog()
                                    ?.showRiskVerifyDialog(
                                        accountType,
                                        TorvoVexActivityManager.getCurrentActivity() ?: activity,
                                        "Security Verification",
                                        msg,
                                        object : ITorvoVexDialog.ITorvoVexDialogButtonClickListener {
                                            override fun onClick() {
                                                // One callback object handles the verification
                                                // result. Success retries the sign-in, while failure
                                                // and close each end the risk step with a failure
                                                // report and a RiskVerifyException.
                                                val riskVerifyCallback =
                                                    object : IRiskVerifyCallback {
                                                        override fun onVerifySuccess() {
                                                            ReportUtils.reportOtherLoginRiskVerifyEndSuccess(
                                                                eventThirdPartyType
                                                            )
                                                            // The retry passes the same activity, type, token
                                                            // and callback, with verifyStr as verifyParam and a
                                                            // null realNameParam. The new response therefore
                                                            // goes through every check again and may, for
                                                            // example, still ask for real-name verification.
                                                            appLoginByThirdParty(
                                                                activity,
                                                                thirdPartyType,
                                                                token,
                                                                callback,
                                                                verifyStr,
                                                                null
                                                            )
                                                        }

                                                        override fun onFailed(code: Int, msg: String) {
                                                            ReportUtils.reportOtherLoginRiskVerifyEndFailure(
                                                                eventThirdPartyType
                                                            )
                                                            // The code and message from the verifier are passed
                                                            // through unchanged.
                                                            callback?.onFailure(
                                                                RiskVerifyException(
                                                                    code,
                                                                    msg
                                                                )
                                                            )
                                                        }

                                                        override fun onClose(code: Int) {
                                                            ReportUtils.reportOtherLoginRiskVerifyEndFailure(
                                                                eventThirdPartyType
                                                            )
                                                            // Closing the verification keeps the verifier's code
                                                            // and adds a fixed debug message.
                                                            callback?.onFailure(
                                                                RiskVerifyException(
                                                                    code,
                                                                    debugMsg = "thirdparty sign in failed for risk verify close"
                                                                )
                                                            )
                                                        }
                                                    }
                                                if (verifyType == RiskVerifyEntity.VERIFY_TYPE_RISK_VERIFY) {
                                                    val container =
                                                        TorvoVexInfo.getRiskWebviewContainer()
                                                    // Web verification needs the container from
                                                    // TorvoVexInfo. Without it, the risk step is
                                                    // reported as failed and the callback gets
                                                    // ERROR_RISK_VERIFY_NULL_WEB_CONTAINER; the return
                                                    // exits only onClick.
                                                    if (container == null) {
                                                        ReportUtils.reportOtherLoginRiskVerifyEndFailure(
                                                            eventThirdPartyType
                                                        )
                                                        callback?.onFailure(
                                                            RiskVerifyException(
                                                                InternalErrorCode.ERROR_RISK_VERIFY_NULL_WEB_CONTAINER,
                                                                "Error in appLoginByThirdParty: riskWebviewContainer is null in TorvoVexInfo"
                                                            )
                                                        )
                                                        return
                                                    } else {
                                                        // Starts web verification with the header ticket,
                                                        // the account type and the container, passing
                                                        // riskVerifyCallback to receive the result.
                                                        RiskManager.startWebVerify(
                                                            TorvoVexActivityManager.getCurrentActivity()
                                                                ?: activity,
                                                            ticket,
                                                            accountType,
                                                            container,
                                                            riskVerifyCallback
                                                        )
                                                    }
                                                }
                                                if (verifyType == RiskVerifyEntity.VERIFY_TYPE_AIGIS) {
                                                    RiskManager.startGeeTestVerify(
                                                        TorvoVexActivityManager.getCurrentActivity()
                                                            ?: activity,
                                                        ticket,
                                                        RiskVerifyActionType.TYPE_PWD_ACCOUNT,
                                                        riskVerifyCallback
                                                    )
                                                }
                                            }
                                        },
                                        object : ITorvoVexDialog.ITorvoVexDialogButtonClickListener {
                                            override fun onClick() {
                                                // Cancelling the dialog reports the risk step as
                                                // failed and ends the flow with
                                                // ERROR_RISK_VERIFY_DIALOG_CANCEL.
                                                ReportUtils.reportOtherLoginRiskVerifyEndFailure(
                                                    eventThirdPartyType
                                                )
                                                callback?.onFailure(
                                                    RiskVerifyException(
                                                        InternalErrorCode.ERROR_RISK_VERIFY_DIALOG_CANCEL,
                                                        "cancel button of dialog for risk verify is clicked"
                                                    )
                                                )
                                            }
                                        }
                                    ) ?: run {
                                    // Reached when the dialog chain yields null. It reports the
                                    // risk step as failed and returns
                                    // ERROR_RISK_VERIFY_NULL_DIALOG.
                                    ReportUtils.reportOtherLoginRiskVerifyEndFailure(eventThirdPartyType)
                                    callback?.onFailure(
                                        RiskVerifyException(
                                            InternalErrorCode.ERROR_RISK_VERIFY_NULL_DIALOG,
                                            "risk verify failed for null ITorvoVexDialog in appLoginByThirdParty()"
                                        )
                                    )
                                }
                            }
                        }

                        response.body()?.needVNRealname() == true -> {
                            ReportUtils.reportOtherLoginVNRealnameStart(eventThirdPartyType)
                            // The real-name ticket comes from the x-rpc-real_name header. A null
                            // or empty value ends the flow with VN_REAL_NAME_NULL_ACTION_TICKET
                            // instead of starting the real-name step.
                            val apiTicket = response.headers()["x-rpc-real_name"]
                            if (apiTicket.isNullOrEmpty()) {
                                ReportUtils.reportOtherLoginVNRealnameEndFailure(eventThirdPartyType)
                                callback?.onFailure(
                                    AccountSystemException(
                                        InternalErrorCode.VN_REAL_NAME_NULL_ACTION_TICKET,
                                        "vn realname required but action ticket is null or empty"
                                    )
                                )
                            } else {
                                // On completion, the sign-in is repeated with the ticket as
                                // realNameParam and a null verifyParam. On failure, a real-name
                                // failure is reported and the error from RealnameManager goes to
                                // the callback as it is.
                                RealnameManager.startVietnamRealName(
                                    apiTicket,
                                    {
                                        ReportUtils.reportOtherLoginVNRealnameEndSuccess(
                                            eventThirdPartyType
                                        )
                                        appLoginByThirdParty(
                                            activity,
                                            thirdPartyType,
                                            token,
                                            callback,
                                            null,
                                            apiTicket
                                        )
                                    },
                                    {
                                        ReportUtils.reportOtherLoginVNRealnameEndFailure(eventThirdPartyType)
                                        callback?.onFailure(it)
                                    }
                                )
                            }
                        }

                        else -> {
                            // Any other reply is a failure. A missing body gives a system
                            // exception and is reported with the local error code. Otherwise the
                            // server retCode is used for both the report and the
                            // AccountApiException, and the server message becomes the displayable
                            // text. Example: a body with retCode R and message M is reported with
                            // R and fails as AccountApiException(R, debugMsg M, displayableMsg M);
                            // if retCode is null, -10000 is used as the code.
                            val e: AccountBusinessException = if (response.body() == null) {
                                ReportUtils.reportOtherLoginEndFailure(
                                    eventThirdPartyType, EventConstants.ERROR_CODE_LOCAL
                                )
                                AccountSystemException(
                                    InternalErrorCode.ERROR_INVALID_API_DATA,
                                    "Body is null in reactivateAccount response"
                                )
                            } else {
                                ReportUtils.reportOtherLoginEndFailure(
                                    eventThirdPartyType, response.body()?.retCode
                                        ?: EventConstants.ERROR_CODE_LOCAL
                                )
                                AccountApiException(
                                    response.body()?.retCode ?: -10000,
                                    debugMsg = response.body()?.message ?: "network err, retry please",
                                    displayableMsg = response.body()?.message
                                )
                            }
                            callback?.onFailure(e)
                        }
                    }
                },
                { throwable ->
                    LogUtils.w("Exception in appLoginByThirdParty: $throwable")
                    // Errors from the request itself, rather than from a reply, are reported with
                    // the local code and converted by toAccountNetException before reaching the
                    // callback.
                    ReportUtils.reportOtherLoginEndFailure(
                        eventThirdPartyType, EventConstants.ERROR_CODE_LOCAL
                    )
                    callback?.onFailure(throwable.toAccountNetException())
                }
            )
    }

    /**
     * Registers a new account for the third party account that needs binding,
     * using the stored bind action ticket; on success the account becomes the current account.
     */
    fun registerByThirdParty(
        thirdPartyType: ThirdPartyType,
        thirdPartyToken: String,
        password: String?,
        callback: IThirdPartyRegisterCallback?
    ) {
        val typeCode = thirdPartyType.typeCode
        // Without a passport service, only the callback is told; unlike the sign-in path, nothing
        // is reported.
        val api = getPassportApiService { e ->
            callback?.onFailure(e)
        } ?: return
        val memoryFields = AccountExtensionManager.memoryFields
        // The bind ticket is read from memoryFields first and from
        // AccountExtensionManager.bindThirdPartyActionTicket second. handleBindThirdParty writes
        // both, so it must have run earlier in this sign-in. If handleReactive has since replaced
        // memoryFields, the separate field still supplies the ticket. If neither holds a ticket,
        // action_ticket goes into the params as null.
        val bindThirdPartyActionTicket =
            memoryFields?.bindThirdPartyActionTicket
                ?: AccountExtensionManager.bindThirdPartyActionTicket
        // A non-null password is RSA-encrypted before it enters the params; a null password stays
        // null.
        val encryptedPassword =
            if (password != null) RSAUtils.encryptByPublicKey(password) else null
        val params = hashMapOf(
            "action_ticket" to bindThirdPartyActionTicket,
            "password" to encryptedPassword,
            "token_type" to 1
        )
        val headers = RequestUtils.createHeaders()
        api
            .registerByThirdParty(headers, RequestUtils.createSign(params), RequestUtils.createBody(params))
            .dispatchDefault()
            .subscribeNext(
                { response ->
                    if (response.body() == null) {
                        // A missing body fails with ERROR_INVALID_API_DATA, and
                        // return@subscribeNext exits only this lambda.
                        callback?.onFailure(
                            AccountSystemException(
                                InternalErrorCode.ERROR_INVALID_API_DATA,
                                "Body is null in registerByThirdParty response"
                            )
                        )
                        return@subscribeNext
                    }
                    if (response.body()!!.isSuccess()) {
                        // The type code and token are forwarded because the entity alone is not
                        // enough to build the Account.
                        handleRegisterSuccess(response.body()!!.data, typeCode, thirdPartyToken, callback)
                    } else if (response.body()!!.needStrongPassword()) {
                        // A weak password is a failure on this path, coded
                        // THIRD_PARTY_BIND_WEAK_PASSWORD, with the server message as the
                        // displayable text.
                        callback?.onFailure(
                            AccountApiException(
                                InternalErrorCode.THIRD_PARTY_BIND_WEAK_PASSWORD,
                                "registerByThirdParty failed because password is too weak", displayableMsg = response.body()!!.message
                            )
                        )
                    } else {
                        LogUtils.i("registerByThirdParty failed: ${response.body()!!.message}")
                        // Any other reply keeps the server retCode as the exception code and puts
                        // both the code and the message in the debug text.
                        callback?.onFailure(
                            AccountApiException(
                                code = response.body()!!.retCode,
                                debugMsg = "registerByThirdParty failed, code: ${response.body()!!.retCode}, msg: ${response.body()!!.message}",
                                displayableMsg = response.body()!!.message
                            )
                        )
                    }
                },
                { throwable ->
                    LogUtils.w("Exception in registerByThirdParty: $throwable")
                    // Errors from the request itself are converted by toAccountNetException;
                    // nothing is reported.
                    callback?.onFailure(throwable.toAccountNetException())
                }
            )
    }
    // endregion


    private fun handleSignInSuccess(
        thirdPartySignInEntity: ThirdPartySignInEntity?,
        thirdPartyTypeCode: String,
        thirdPartyToken: String,
        callback: IThirdPartySignInCallback?
    ) {
        // Both the entity and the Account parsed from it are required. If either is null, the
        // failure is logged, reported with the local code and returned as ERROR_INVALID_API_DATA.
        // A parsed account is made current and stored in sign-in history before handleBindEmail
        // runs, so even a pending email bind starts from a signed-in account.
        if (thirdPartySignInEntity != null) {
            val account = thirdPartySignInEntity.toAccount(thirdPartyTypeCode, thirdPartyToken)
            if (account != null) {
                AccountManager.updateCurrentAccountAndSignInHistory(account)
                handleBindEmail(account, thirdPartyTypeCode, thirdPartySignInEntity, callback)
                return
            }
        }
        LogUtils.e("Failed to parse account from ThirdPartySignInEntity")
        ReportUtils.reportOtherLoginEndFailure(
            OtherLoginInEvent.fromThirdPartyType(thirdPartyTypeCode),
            EventConstants.ERROR_CODE_LOCAL
        )
        callback?.onFailure(
            AccountSystemException(
                InternalErrorCode.ERROR_INVALID_API_DATA,
                "Failed to parse account from ThirdPartySignInEntity"
            )
        )
    }

    private fun handleRegisterSuccess(
        registerEntity: RegisterByThirdPartyEntity?,
        thirdPartyTypeCode: String,
        thirdPartyToken: String,
        callback: IThirdPartyRegisterCallback?
    ) {
        if (registerEntity != null) {
            // Follows the same rule as handleSignInSuccess: the account becomes current before
            // onSuccess, and a null entity or account fails as invalid data. No report events are
            // sent on this path.
            val account = registerEntity.toAccount(thirdPartyTypeCode, thirdPartyToken)
            if (account != null) {
                AccountManager.updateCurrentAccountAndSignInHistory(account)
                callback?.onSuccess(account)
                return
            }
        }
        LogUtils.e("Failed to parse account from ThirdPartyRegisterEntity")
        callback?.onFailure(
            AccountSystemException(
                InternalErrorCode.ERROR_INVALID_API_DATA,
                "Failed to parse account from ThirdPartySignInEntity"
            )
        )
    }

    private fun handleReactive(
        thirdPartyTypeCode: String,
        reactivateActionTicket: String?,
        thirdPartyToken: String,
        callback: IThirdPartySignInCallback?
    ) {
        // Stores the login type derived from the type code, the reactivate ticket, the token and
        // the current time as the sign-in time. This assignment replaces any earlier memoryFields,
        // so a bind ticket held there is dropped; the separate bindThirdPartyActionTicket field is
        // left as it was.
        AccountExtensionManager.memoryFields = MemoryFields(
            loginType = LoginType.fromName(thirdPartyTypeCode),
            reactivateActionTicket = reactivateActionTicket,
            thirdPartyToken = thirdPartyToken,
            thirdPartySignInTime = System.currentTimeMillis()
        )
        ReportUtils.reportOtherLoginEndFailure(
            OtherLoginInEvent.fromThirdPartyType(thirdPartyTypeCode),
            EventConstants.ERROR_CODE_LOCAL
        )
        // The pending deletion reaches the caller as SIGN_IN_ACCOUNT_DELETE with an empty
        // displayable message, after an end failure has been reported.
        callback?.onFailure(
            AccountApiException(InternalErrorCode.SIGN_IN_ACCOUNT_DELETE, "account deleting", "")
        )
    }

    private fun handleBindThirdParty(
        thirdPartyTypeCode: String,
        bindThirdPartyActionTicket: String?,
        thirdPartyToken: String,
        callback: IThirdPartySignInCallback?
    ) {
        // The bind ticket is written both here and into memoryFields. registerByThirdParty reads
        // memoryFields first and falls back to this field, so the ticket survives memoryFields
        // being replaced, for example by handleReactive.
        AccountExtensionManager.bindThirdPartyActionTicket = bindThirdPartyActionTicket
        AccountExtensionManager.memoryFields = MemoryFields(
            loginType = LoginType.fromName(thirdPartyTypeCode),
            bindThirdPartyActionTicket = bindThirdPartyActionTicket,
            thirdPartyToken = thirdPartyToken,
            thirdPartySignInTime = System.currentTimeMillis()
        )
        // The THIRD_PARTY_BIND failure hands the flow over to registerByThirdParty, which uses the
        // ticket stored above. Unlike handleReactive, no end-failure report is sent here.
        callback?.onFailure(
            AccountApiException(
                InternalErrorCode.THIRD_PARTY_BIND,
                "third party account needs to bind",
                ""
            )
        )
    }

    /**
     * 当三方登录成功之后，判断用户是否需要绑定邮箱。
     */
    private fun handleBindEmail(
        account: Account,
        thirdPartyTypeCode: String,
        thirdPartySignInEntity: ThirdPartySignInEntity,
        callback: IThirdPartySignInCallback?
    ) {
        // Success is reported as soon as the account exists, whether or not an email bind follows.
        ReportUtils.reportOtherLoginEndSuccess(
            OtherLoginInEvent.fromThirdPartyType(thirdPartyTypeCode)
        )
        // 是否需要自动绑定邮箱
        if (thirdPartySignInEntity.needBindEmail()) {
            ReportUtils.reportOtherLoginBindEmailOpen(
                OtherLoginInEvent.fromThirdPartyType(thirdPartyTypeCode)
            )
            val bindTicket = thirdPartySignInEntity.bindEmailActionTicket
            // 传递需要自动绑定邮箱事件
            if (bindTicket != null) {
                // onNeedBindEmail receives the account, which is already current, and the ticket
                // from the entity; onSuccess is not called on this path.
                callback?.onNeedBindEmail(account, bindTicket, false)
            }
        } else {
            // isRegister is true only when actionType equals regist_by_third_party exactly.
            // Example: that actionType gives onSuccess(account, true), while a null or any other
            // actionType gives onSuccess(account, false).
            val isRegister = thirdPartySignInEntity.actionType == "regist_by_third_party"
            // 不需要绑定邮箱的话，直接返回成功
            callback?.onSuccess(account, isRegister)
        }
    }
}
