/*
 * Turns one parsed response to the password login request into a single AppLoginByPasswordAction
 * for the caller, or into a verification step that leads to a new login attempt. The handler keeps
 * the login type, username and password. Each challenge callback it builds (captcha, risk verify,
 * real-name, age verify) can therefore send the same credentials again once the challenge is
 * passed. On success the entity goes to LoginManager, which decides the final outcome. Every other
 * branch reports a failure, hands the caller a message, or starts a verification flow itself.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByPasswordEntity
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction

/**
 * Used as a plain function value: invoking it with a ResponseAction dispatches on the concrete
 * subtype. The password is never read in the success or failure branches. It is only passed on to
 * the retry callbacks.
 */
internal class AppLoginByPasswordResponseHandler(
    private val loginType: LoginType,
    private val username: String,
    private val callback: (action: AppLoginByPasswordAction) -> Unit,
    private val password: String,
) : (ResponseAction<AppLoginByPasswordEntity>) -> Unit {
    override fun invoke(responseAction: ResponseAction<AppLoginByPasswordEntity>) {
        // Subtypes are matched one by one. Any subtype not listed falls to the else branch, so an
        // unrecognised server outcome still reaches the caller as a Failure rather than being
        // dropped.
        when (responseAction) {
            is ResponseAction.GetEntitySuccess<AppLoginByPasswordEntity> -> {
                val entity = responseAction.entity
                LogUtils.i("appLoginByPassword, onGetEntitySuccessResponse", tag = "LoginManager")
                // LoginManager receives the caller's callback directly, so the final action for a
                // successful response is emitted there and not by this handler.
                LoginManager.handleAppLoginByPasswordEntity(
                    loginType,
                    username,
                    entity,
                    callback
                )
            }
            is ResponseAction.Failure -> {
                // The sign-in end failure is reported with the exception's own code before the
                // callback runs, so the event is recorded even if the callback throws.
                ReportUtils.reportSignInEndFailure(responseAction.exception.code)
                LogUtils.i(
                    "appLoginByPassword, onFailureResponse, displayMsg: ${responseAction.exception.displayMsg}",
                    tag = "LoginManager"
                )
                callback(AppLoginByPasswordAction.Failure(responseAction.exception))
            }
            is ResponseAction.NeedCaptcha -> {
                val aigisEntity = responseAction.aigisEntity
                val challengeType = responseAction.geetestVer
                LogUtils.i("appLoginByPassword, onNeedCaptchaResponse, aigis: $aigisEntity", tag = "LoginManager")
                // The captcha start event uses a fixed channel name and the server-given
                // geetestVer. The same value is passed into AppLoginByPasswordGeeTestCallback as
                // challengeType.
                ReportUtils.reportSignInCaptchaStart("geetest", challengeType)
                // The captcha is started here directly, and this branch never invokes the caller's
                // callback itself. Any later action comes from AppLoginByPasswordGeeTestCallback.
                GeeTestManager.startGeeTestStandard(
                    aigisEntity,
                    AppLoginByPasswordGeeTestCallback(
                        challengeType,
                        username,
                        password,
                        loginType,
                        callback
                    )
                )
            }
            is ResponseAction.NeedRiskVerify -> {
                val verifyActionTicket = responseAction.verifyActionTicket
                val displayableMsg = responseAction.displayableMsg
                val verifyParams = responseAction.verifyParams
                LogUtils.i(
                    "appLoginByPassword, onNeedRiskVerifyResponse, displayableMsg: $displayableMsg",
                    tag = "LoginManager"
                )
                ReportUtils.reportSignInRiskVerifyStart()
                // In this variant the caller drives verification. It receives the ticket, the
                // message and a callback built with verifyParams and the stored credentials.
                callback(
                    AppLoginByPasswordAction.NeedRiskVerify(
                        verifyActionTicket = verifyActionTicket,
                        displayableMsg = displayableMsg,
                        callback = AppLoginByPasswordRiskVerifyCallback(
                            loginType,
                            username,
                            password,
                            verifyParams,
                            callback
                        )
                    )
                )
            }
            is ResponseAction.NeedRiskVerifyAigis -> {
                val verifyActionTicket = responseAction.verifyActionTicket
                val verifyParams = responseAction.verifyParams
                val displayableMsg = responseAction.displayableMsg
                LogUtils.i(
                    "appLoginByPassword, onNeedRiskVerifyAigisResponse, displayableMsg: $displayableMsg",
                    tag = "LoginManager"
                )
                ReportUtils.reportSignInRiskVerifyStart()
                // This variant starts verification through RiskManager, mapping the login type to
                // a risk action type. Success and failure get separate callbacks, and only the
                // success one holds the credentials and verifyParams.
                RiskManager.startGeeTestVerify(
                    verifyActionTicket,
                    loginType.toRiskVerifyActionType(),
                    AppLoginByPasswordRiskVerifyAigisCallback(
                        username,
                        password,
                        loginType,
                        verifyParams,
                        callback
                    ),
                    AppLoginByPasswordRiskVerifyAigisFailureCallback(callback)
                )
            }
            is ResponseAction.NeedProtectiveBan -> {
                // Protective ban, set-password, wrong password, account ban and age-verify ban all
                // end the flow with a message only. None of them attaches a follow-up callback.
                callback.invoke(
                    AppLoginByPasswordAction.NeedProtectiveBan(
                        responseAction.displayableMsg
                    )
                )
            }
            is ResponseAction.NeedVietnamRealName -> {
                val realNameParams = responseAction.realNameParams
                // The real-name params go both to the caller and into
                // AppLoginByPasswordRealNameCallback, together with the credentials.
                ReportUtils.reportSignInVNRealnameStart()
                callback(
                    AppLoginByPasswordAction.NeedVietnamRealName(
                        realNameParams,
                        AppLoginByPasswordRealNameCallback(
                            username,
                            password,
                            loginType,
                            realNameParams,
                            callback
                        )
                    )
                )
            }
            is ResponseAction.NeedSetPassword -> {
                callback(AppLoginByPasswordAction.NeedSetPassword(responseAction.displayableMsg))
            }
            is ResponseAction.WrongAccountPassword -> {
                val displayableMsg = responseAction.displayableMsg
                LogUtils.i(
                    "appLoginByPassword, onWrongAccountPasswordResponse, displayableMsg: $displayableMsg",
                    tag = "LoginManager"
                )
                callback(
                    AppLoginByPasswordAction.WrongAccountPassword(displayableMsg)
                )
            }
            is ResponseAction.NeedAccountBan -> {
                callback(AppLoginByPasswordAction.NeedAccountBan(responseAction.displayableMsg))
            }
            is ResponseAction.NeedAgeVerifyBan -> {
                callback(AppLoginByPasswordAction.NeedAgeVerifyBan(responseAction.displayableMsg))
            }
            is ResponseAction.NeedAgeVerify -> {
                // The age gate payload and time are passed through unchanged. Unlike the captcha,
                // risk and real-name branches, nothing is reported to ReportUtils here.
                callback(
                    AppLoginByPasswordAction.NeedAgeVerify(
                        responseAction.ageGatePayload,
                        responseAction.ageGateTime,
                        AppLoginByPasswordAgeVerifyCallback(
                            username,
                            password,
                            loginType,
                            callback
                        )
                    )
                )
            }
            else -> {
                // This is logged as an error rather than info, then wrapped in
                // AccountNetUnExpectedException so the caller still receives an action.
                LogUtils.e("Unexpected response action in appLoginByPassword")
                callback(
                    AppLoginByPasswordAction.Failure(
                        AccountNetUnExpectedException(
                            debugMsg = "Unexpected response action in appLoginByPassword"
                        )
                    )
                )
            }
        }
    }
}
