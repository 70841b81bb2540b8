/*
 * Turns flow milestones into tracking events. Each public method picks a fixed event id, name,
 * stage and result, and passes them through one private builder per event family into report.
 * report wraps them in a TorvoVexReportLocalEntity and hands it to ReportHandler.reportEvent.
 * Shared context is read at the time of each event: the app id comes from TorvoVexInfo and the
 * lifecycle id from LifecycleIdHelper. Stage starts carry no result, while stage ends carry OK or
 * FAIL. Error codes are attached only to end failures.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.CBodyEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.TorvoVexReportLocalEntity
import com.landaren.platform.utilities.LifecycleIdHelper

/** Builds the tracking events of the sign-in, third-party, reactivate, verify and sign-out flows. */
internal object ReportUtils {
    /**
     * The result values sent in cBody.result. Start stages leave result null rather than using
     * either value.
     */
    private const val OK = 1
    private const val FAIL = 2

    /**
     * The one place that builds an event. Any argument left out stays null in CBodyEntity. Because
     * the lifecycle id is read here, each event carries the id that is current at the time it is
     * sent, not the id from when the flow began.
     */
    private fun report(
        id: Int, name: String, stage: Int, result: Int? = null, type: Int? = null, errorCode: Int? = null,
        captchaType: String? = null, captchaVer: String? = null, riskVerifyType: String? = null,
    ) = ReportHandler.reportEvent(TorvoVexReportLocalEntity().apply {
        eventId = id
        eventName = name
        cBody = CBodyEntity(
            appId = TorvoVexInfo.appId, lifecycleId = LifecycleIdHelper.getLoginLifecycleId(), stage = stage,
            result = result, type = type, errorCode = errorCode, captchaType = captchaType, captchaVer = captchaVer,
            riskVerifyType = riskVerifyType,
        )
    })

    /**
     * Every sign-in event is typed TYPE_ACCOUNT_PWD. For example, reportSignInEndFailure(code)
     * becomes report(SignInEvent.ACTION_ID, SignInEvent.NAME, STAGE_SIGN_IN_END, 2,
     * TYPE_ACCOUNT_PWD, code), with the captcha fields and riskVerifyType left null.
     */
    private fun signIn(stage: Int, result: Int? = null, errorCode: Int? = null, captchaType: String? = null, captchaVersion: String? = null) =
        report(SignInEvent.ACTION_ID, SignInEvent.NAME, stage, result, SignInEvent.TYPE_ACCOUNT_PWD, errorCode, captchaType, captchaVersion)

    fun reportSignInApiCall() = signIn(SignInEvent.STAGE_API_CALL)
    /**
     * The captcha start and end events carry the captcha type and version, so they can be paired
     * with each other. Only the end events add a result.
     */
    fun reportSignInCaptchaStart(captchaType: String, captchaVersion: String) =
        signIn(SignInEvent.STAGE_CAPTCHA_START, captchaType = captchaType, captchaVersion = captchaVersion)
    fun reportSignInCaptchaEndSuccess(captchaType: String, captchaVersion: String) =
        signIn(SignInEvent.STAGE_CAPTCHA_END, OK, captchaType = captchaType, captchaVersion = captchaVersion)
    fun reportSignInCaptchaEndFailure(captchaType: String, captchaVersion: String) =
        signIn(SignInEvent.STAGE_CAPTCHA_END, FAIL, captchaType = captchaType, captchaVersion = captchaVersion)
    /**
     * The risk-verify and VN real-name pairs follow the same pattern: the start has no result, and
     * the end has OK or FAIL.
     */
    fun reportSignInRiskVerifyStart() = signIn(SignInEvent.STAGE_RISK_VERIFY_START)
    fun reportSignInRiskVerifyEndSuccess() = signIn(SignInEvent.STAGE_RISK_VERIFY_END, OK)
    fun reportSignInRiskVerifyEndFailure() = signIn(SignInEvent.STAGE_RISK_VERIFY_END, FAIL)
    fun reportSignInVNRealnameStart() = signIn(SignInEvent.STAGE_VN_REALNAME_START)
    fun reportSignInVNRealnameEndSuccess() = signIn(SignInEvent.STAGE_VN_REALNAME_END, OK)
    fun reportSignInVNRealnameEndFailure() = signIn(SignInEvent.STAGE_VN_REALNAME_END, FAIL)
    /**
     * A successful end carries no error code. Only the failure variant below passes one.
     */
    fun reportSignInEndSuccess() = signIn(SignInEvent.STAGE_SIGN_IN_END, OK)
    fun reportSignInEndFailure(errorCode: Int) = signIn(SignInEvent.STAGE_SIGN_IN_END, FAIL, errorCode)

    /**
     * Other-login events record the login type in the type field. For example,
     * reportOtherLoginEndFailure(t, c) sends type t, result 2 and error code c.
     */
    private fun other(loginType: Int, stage: Int, result: Int? = null, errorCode: Int? = null) =
        report(OtherLoginInEvent.ACTION_ID, OtherLoginInEvent.NAME, stage, result, loginType, errorCode)

    fun reportOtherLoginApiCall(loginType: Int) = other(loginType, OtherLoginInEvent.STAGE_API_CALL)
    fun reportOtherLoginRiskVerifyStart(loginType: Int) = other(loginType, OtherLoginInEvent.STAGE_RISK_VERIFY_START)
    fun reportOtherLoginRiskVerifyEndSuccess(loginType: Int) = other(loginType, OtherLoginInEvent.STAGE_RISK_VERIFY_END, OK)
    fun reportOtherLoginRiskVerifyEndFailure(loginType: Int) = other(loginType, OtherLoginInEvent.STAGE_RISK_VERIFY_END, FAIL)
    fun reportOtherLoginVNRealnameStart(loginType: Int) = other(loginType, OtherLoginInEvent.STAGE_VN_REALNAME_START)
    fun reportOtherLoginVNRealnameEndSuccess(loginType: Int) = other(loginType, OtherLoginInEvent.STAGE_VN_REALNAME_END, OK)
    fun reportOtherLoginVNRealnameEndFailure(loginType: Int) = other(loginType, OtherLoginInEvent.STAGE_VN_REALNAME_END, FAIL)
    fun reportOtherLoginEndSuccess(loginType: Int) = other(loginType, OtherLoginInEvent.STAGE_SIGN_IN_END, OK)
    fun reportOtherLoginEndFailure(loginType: Int, errorCode: Int) = other(loginType, OtherLoginInEvent.STAGE_SIGN_IN_END, FAIL, errorCode)
    /**
     * The two bind events carry a stage but no result.
     */
    fun reportOtherLoginBindEmailOpen(loginType: Int) = other(loginType, OtherLoginInEvent.STAGE_BIND_EMAIL_OPEN)
    /**
     * Sends STAGE_THIRD_REG_BIND_EMAIL.
     */
    fun reportOtherLoginBindThirdOpen(loginType: Int) = other(loginType, OtherLoginInEvent.STAGE_THIRD_REG_BIND_EMAIL)

    /**
     * The caller's type goes into the type field of every reactivate event.
     */
    private fun reactivate(type: Int, stage: Int, result: Int? = null, errorCode: Int? = null) =
        report(ReactivateEvent.ACTION_ID, ReactivateEvent.NAME, stage, result, type, errorCode)

    fun reportReactivateStart(type: Int) = reactivate(type, ReactivateEvent.STAGE_REACTIVATE_START)
    fun reportReactivateEndSuccess(type: Int) = reactivate(type, ReactivateEvent.STAGE_REACTIVATE_END, OK)
    /**
     * Of the reactivate events, only the end failure carries an error code.
     */
    fun reportReactivateEndFailure(type: Int, errorCode: Int) = reactivate(type, ReactivateEvent.STAGE_REACTIVATE_END, FAIL, errorCode)
    fun reportReactivateRiskVerifyStart(type: Int) = reactivate(type, ReactivateEvent.STAGE_RISK_VERIFY_START)
    fun reportReactivateRiskVerifyEndSuccess(type: Int) = reactivate(type, ReactivateEvent.STAGE_RISK_VERIFY_END, OK)
    fun reportReactivateRiskVerifyEndFailure(type: Int) = reactivate(type, ReactivateEvent.STAGE_RISK_VERIFY_END, FAIL)
    fun reportReactivateVNRealnameStart(type: Int) = reactivate(type, ReactivateEvent.STAGE_VN_REALNAME_START)
    fun reportReactivateVNRealnameEndSuccess(type: Int) = reactivate(type, ReactivateEvent.STAGE_VN_REALNAME_END, OK)
    fun reportReactivateVNRealnameEndFailure(type: Int) = reactivate(type, ReactivateEvent.STAGE_VN_REALNAME_END, FAIL)

    /**
     * Verify events never set result. The stage alone tells open, close, failure and success
     * apart, and only open events carry a riskVerifyType.
     */
    private fun verify(type: Int, stage: Int, riskVerifyType: String? = null) =
        report(VerifyEvent.ACTION_ID, VerifyEvent.NAME, stage, type = type, riskVerifyType = riskVerifyType)

    /**
     * The native open passes the caller's riskVerifyType through. The web open below always sends
     * EVENT_RISK_VERIFY_TYPE_SECURITY_VERIFY.
     */
    fun reportRiskVerifyOpen(type: Int, riskVerifyType: String) = verify(type, VerifyEvent.STAGE_OPEN, riskVerifyType)
    fun reportRiskVerifyWebOpen(type: Int) = verify(type, VerifyEvent.STAGE_OPEN, VerifyEvent.EVENT_RISK_VERIFY_TYPE_SECURITY_VERIFY)
    fun reportRiskVerifyClose(type: Int) = verify(type, VerifyEvent.STAGE_CLOSE)
    fun reportRiskVerifyFailure(type: Int) = verify(type, VerifyEvent.STAGE_FAILURE)
    fun reportRiskVerifySuccess(type: Int) = verify(type, VerifyEvent.STAGE_SUCCESS)

    /**
     * Sign-out events have no type. Each stage is always sent with OK or FAIL.
     */
    private fun signOut(stage: Int, result: Int) = report(SignOutEvent.ACTION_ID, SignOutEvent.NAME, stage, result)

    /**
     * A start event is sent with success or failure, and so is a finish event, making four
     * combinations in all.
     */
    fun reportSignOutStartSuccess() = signOut(SignOutEvent.STAGE_START, OK)
    fun reportSignOutStartFailure() = signOut(SignOutEvent.STAGE_START, FAIL)
    fun reportSignOutFinishSuccess() = signOut(SignOutEvent.STAGE_FINISH, OK)
    fun reportSignOutFinishFailure() = signOut(SignOutEvent.STAGE_FINISH, FAIL)
}
