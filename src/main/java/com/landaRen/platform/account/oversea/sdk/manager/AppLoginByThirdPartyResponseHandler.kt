/*
 * Turns the result of a third-party login request into AppLoginByThirdPartyAction values for the
 * caller's callback. A success entity goes to LoginManager, which then owns the rest of the login.
 * Risk check, real-name and age-verify results each carry a follow-up handler. That handler is
 * built with the same token, login type and callback, so the retried step reports to the same
 * place. Report events are sent for failure, risk-verify start and real-name start, keyed by
 * loginTypeCode. Any response kind not matched below ends as a failure with
 * AccountNetUnExpectedException.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByThirdPartyEntity
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction

/**
 * Handle response action of calling app login by third party api
 */
internal class AppLoginByThirdPartyResponseHandler constructor(
    private val loginType: LoginType,
    private val thirdPartyToken: String,
    private val callback: (AppLoginByThirdPartyAction) -> Unit,
    private val loginTypeCode: Int
) : (ResponseAction<AppLoginByThirdPartyEntity>) -> Unit {

    override fun invoke(response: ResponseAction<AppLoginByThirdPartyEntity>) {
        when (response) {
            is ResponseAction.GetEntitySuccess -> {
                val entity = response.entity
                // The callback is not invoked here but handed to LoginManager with the entity, so
                // the action the caller finally receives on success depends on
                // handleAppLoginByThirdPartyEntity.
                LoginManager.handleAppLoginByThirdPartyEntity(
                    loginType,
                    thirdPartyToken,
                    entity,
                    callback
                )
            }
            is ResponseAction.Failure -> {
                // The report uses the error code carried by the response exception and is sent
                // before the callback, so it is recorded even if the caller's reaction throws.
                ReportUtils.reportOtherLoginEndFailure(loginTypeCode, response.exception.code)
                callback.invoke(AppLoginByThirdPartyAction.Failure(response.exception))
            }
            is ResponseAction.NeedRiskVerify -> {

                val actionTicket = response.verifyActionTicket
                val displayableMsg = response.displayableMsg
                val verifyParams = response.verifyParams

                ReportUtils.reportOtherLoginRiskVerifyStart(loginTypeCode)
                // The caller gets only the action ticket and message; verifyParams reach only
                // ThirdPartyRiskyVerifyHandler, which keeps them for the verified retry.
                callback.invoke(
                    AppLoginByThirdPartyAction.NeedRiskVerify(
                        actionTicket,
                        displayableMsg,
                        ThirdPartyRiskyVerifyHandler(
                            loginTypeCode,
                            thirdPartyToken,
                            loginType,
                            verifyParams,
                            callback
                        )
                    )
                )
            }
            is ResponseAction.NeedRiskVerifyAigis -> {
                val actionTicket = response.verifyActionTicket
                val verifyParams = response.verifyParams

                // No callback is invoked in this branch: RiskManager runs the check itself and
                // later calls either the retry handler or the failure handler, both wrapping the
                // same callback. The action type comes from the login type, e.g. GOOGLE gives
                // TYPE_GOOGLE.
                RiskManager.startGeeTestVerify(
                    actionTicket,
                    loginType.toRiskVerifyActionType(),
                    ThirdPartyLoginRetryHandler(
                        thirdPartyToken,
                        loginType,
                        verifyParams,
                        callback
                    ),
                    ThirdPartyFailureHandler(callback)
                )
            }
            is ResponseAction.NeedProtectiveBan -> {
                // Ban results pass only the display message and no follow-up handler, so for the
                // caller they end the login.
                callback.invoke(
                    AppLoginByThirdPartyAction.NeedProtectiveBan(
                        response.displayableMsg
                    )
                )
            }
            is ResponseAction.NeedVietnamRealName -> {

                val realNameParams = response.realNameParams
                // realNameParams go both to the caller and into the handler, so the handler's
                // retry uses the same params the caller was shown.
                ReportUtils.reportOtherLoginVNRealnameStart(loginTypeCode)
                callback.invoke(
                    AppLoginByThirdPartyAction.NeedVietnamRealName(
                        realNameParams,
                        ThirdPartyVietnamRealNameHandler(
                            loginTypeCode,
                            thirdPartyToken,
                            loginType,
                            realNameParams,
                            callback
                        )
                    )
                )
            }
            is ResponseAction.NeedAccountBan -> {
                callback.invoke(
                    AppLoginByThirdPartyAction.NeedAccountBan(
                        response.displayableMsg
                    )
                )
            }
            is ResponseAction.NeedAgeVerifyBan -> {
                callback.invoke(
                    AppLoginByThirdPartyAction.NeedAgeVerifyBan(
                        response.displayableMsg
                    )
                )
            }
            is ResponseAction.NeedAgeVerify -> {
                val payload = response.ageGatePayload
                val time = response.ageGateTime
                // This handler gets no loginTypeCode and no report event is sent for age
                // verification, unlike the risk and real-name branches.
                callback.invoke(
                    AppLoginByThirdPartyAction.NeedAgeVerify(
                        payload,
                        time,
                        ThirdPartyAgeVerifyHandler(
                            thirdPartyToken,
                            loginType,
                            callback
                        )
                    )
                )
            }
            is ResponseAction.NeedAgeVerifyOnThirdPartyRegistration -> {
                val payload = response.ageGatePayload
                // Unlike NeedAgeVerify, only the payload is forwarded, with no age-gate time, and
                // the follow-up is ThirdPartyAgeVerifyRetryHandler.
                callback.invoke(
                    AppLoginByThirdPartyAction.NeedAgeVerifyOnThirdPartyRegistration(
                        payload,
                        ThirdPartyAgeVerifyRetryHandler(
                            thirdPartyToken,
                            loginType,
                            callback
                        )
                    )
                )
            }
            else -> {
                // This branch catches every ResponseAction subtype not matched above, such as
                // ActionTicketInvalid, which the reactivation handler treats as its own case.
                LogUtils.e("Unexpected response action in appLoginByThirdParty")
                callback.invoke(
                    AppLoginByThirdPartyAction.Failure(
                        AccountNetUnExpectedException(
                            debugMsg = "Unexpected response action in appLoginByThirdParty"
                        )
                    )
                )
            }
        }
    }

}
