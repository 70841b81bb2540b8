/*
 * Maps each ResponseAction from the auth-ticket login request to an AppLoginByAuthTicketAction for
 * the caller. An entity success goes to LoginManager.handleAppLoginByAuthTicketEntity. Plain
 * failures and bans are forwarded as actions. For the risk, GeeTest, real-name and age steps, the
 * handler builds a callback from the same ticket, login type and caller callback, so finishing the
 * step calls appLoginByAuthTicket again.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByAuthTicketEntity
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.constant.RetErrorCode
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction

/**
 * authTicket and loginType are kept so that every follow-up callback can repeat the same login
 * request; loginTypeCode is used only in report calls.
 */
internal class AppLoginByAuthTicketResponseHandler(

    private val loginType: LoginType,
    private val callback: (AppLoginByAuthTicketAction) -> Unit,
    private val loginTypeCode: Int,
    private val authTicket: String

) : (ResponseAction<AppLoginByAuthTicketEntity>) -> Unit {

    @Suppress("LongMethod")
    override fun invoke(responseAction: ResponseAction<AppLoginByAuthTicketEntity>) {
            // Every branch either calls the caller's callback or hands off to LoginManager or
            // RiskManager. TokenInvalid is not treated as a refresh here; it becomes a Failure
            // carrying RET_TOKEN_INVALID.
            return when (responseAction) {
               is ResponseAction.GetEntitySuccess ->
                    LoginManager.handleAppLoginByAuthTicketEntity(loginType, responseAction.entity, callback)

                is ResponseAction.Failure -> {
                   // The exception from the request is forwarded unchanged, with no report event.
                   callback(AppLoginByAuthTicketAction.Failure(responseAction.exception))
                }

                is ResponseAction.NeedRiskVerify -> {
                    // The start event is reported before the caller sees the action.
                    // verifyActionTicket and displayableMsg go to the caller. verifyParams stays
                    // inside AuthTicketRiskVerifyCallback so the retried login can carry it.
                    with(responseAction) {
                        ReportUtils.reportOtherLoginRiskVerifyStart(loginTypeCode)
                        callback(
                            AppLoginByAuthTicketAction.NeedRiskVerify(
                                verifyActionTicket = verifyActionTicket,
                                displayableMsg = displayableMsg,
                                callback = AuthTicketRiskVerifyCallback(
                                    loginTypeCode,
                                    authTicket,
                                    loginType,
                                    verifyParams,
                                    callback
                                )
                            )
                        )
                    }
                }

                is ResponseAction.NeedRiskVerifyAigis ->
                    with(responseAction) {
                        // Unlike NeedRiskVerify, this case never reaches the caller first. The
                        // GeeTest check starts here, and its risk action type is derived from the
                        // login type. It gets one callback that retries with verifyParams and one
                        // failure callback built around the caller's callback.
                        RiskManager.startGeeTestVerify(
                            verifyActionTicket,
                            loginType.toRiskVerifyActionType(),
                            AuthTicketRetryCallback(
                                authTicket,
                                loginType,
                                verifyParams,
                                callback
                            ),
                            AuthTicketFailureCallback(callback)
                        )
                    }

                is ResponseAction.NeedProtectiveBan ->
                    callback(
                        AppLoginByAuthTicketAction.NeedProtectiveBan(
                            displayableMsg = responseAction.displayableMsg
                        )
                    )

                is ResponseAction.NeedVietnamRealName -> {
                    // The real-name params are used twice: as realNameActionTicket for the caller,
                    // and inside AppLoginByAuthTicketRealNameCallback, which sends them back on
                    // the retry after success.
                    with(responseAction) {
                        ReportUtils.reportOtherLoginVNRealnameStart(loginTypeCode)
                        callback(
                            AppLoginByAuthTicketAction.NeedVietnamRealName(
                                realNameActionTicket = realNameParams,
                                callback = AppLoginByAuthTicketRealNameCallback(
                                    loginTypeCode,
                                    authTicket,
                                    loginType,
                                    realNameParams,
                                    callback
                                )
                            )
                        )
                    }
                }
                is ResponseAction.TokenInvalid -> callback(
                    AppLoginByAuthTicketAction.Failure(
                        AccountNetUnExpectedException(
                            code = RetErrorCode.RET_TOKEN_INVALID,
                            debugMsg = "Unexpected token invalid in appLoginByAuthTicket",
                        )
                    )
                )

                is ResponseAction.NeedAccountBan -> callback(
                    AppLoginByAuthTicketAction.NeedAccountBan(
                        responseAction.displayableMsg
                    )
                )

                is ResponseAction.NeedAgeVerifyBan -> callback(
                    AppLoginByAuthTicketAction.NeedAgeVerifyBan(
                        responseAction.displayableMsg
                    )
                )

                is ResponseAction.NeedAgeVerify ->
                    callback(
                        AppLoginByAuthTicketAction.NeedAgeVerify(
                            ageGatePayload = responseAction.ageGatePayload,
                            ageGateTime = responseAction.ageGateTime,
                            callback = AppLoginByAuthTicketAgeVerifyCallback(
                                authTicket,
                                loginType,
                                callback
                            )
                        )
                    )

                else -> {
                    // Any ResponseAction subtype not matched above ends here as a generic Failure
                    // with only a debug message, so the caller still gets exactly one answer.
                    callback(
                        AppLoginByAuthTicketAction.Failure(
                            AccountNetUnExpectedException(
                                debugMsg = "Unexpected response action in appLoginByAuthTicket"
                            )
                        )
                    )
                }
            }
    }
}
