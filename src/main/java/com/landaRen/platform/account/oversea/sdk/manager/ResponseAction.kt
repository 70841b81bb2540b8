package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.RiskVerifyEntity
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException
import com.landaren.platform.account.oversea.sdk.domain.model.RiskVerifyException
import com.landaren.platform.account.oversea.sdk.domain.model.toAccountNetException
import com.landaren.platform.account.oversea.sdk.internal.constant.HeaderKey
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.utils.RiskVerifyUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import retrofit2.Response

/** What one passport response asks of its caller, read from the retcode and the x-rpc headers. */
internal sealed class ResponseAction<out T> {
    data class GetEntitySuccess<T>(val entity: T) : ResponseAction<T>()
    data class Failure(val exception: AccountException) : ResponseAction<Nothing>()
    data class NeedCaptcha(val aigisEntity: AigisEntity?, val geetestVer: String) : ResponseAction<Nothing>()
    data class NeedRiskVerify(val verifyActionTicket: String, val displayableMsg: String, val verifyParams: String) : ResponseAction<Nothing>()
    data class NeedRiskVerifyAigis(val verifyActionTicket: String, val displayableMsg: String, val verifyParams: String) : ResponseAction<Nothing>()
    data class NeedVietnamRealName(val realNameParams: String) : ResponseAction<Nothing>()
    data class NeedProtectiveBan(val displayableMsg: String) : ResponseAction<Nothing>()
    data class NeedAccountBan(val displayableMsg: String) : ResponseAction<Nothing>()
    data class NeedSetPassword(val displayableMsg: String) : ResponseAction<Nothing>()
    data class NeedStrongPassword(val displayableMsg: String) : ResponseAction<Nothing>()
    data class WrongAccountPassword(val displayableMsg: String) : ResponseAction<Nothing>()
    data class TokenInvalid(val displayableMsg: String) : ResponseAction<Nothing>()
    data class ActionTicketInvalid(val displayableMsg: String) : ResponseAction<Nothing>()
    data class NeedAgeVerifyBan(val displayableMsg: String) : ResponseAction<Nothing>()
    data class NeedAgeVerify(val ageGatePayload: String, val ageGateTime: String?) : ResponseAction<Nothing>()
    data class NeedAgeVerifyOnThirdPartyRegistration(val ageGatePayload: String) : ResponseAction<Nothing>()
    data class AgeGateInvalidVerify(val displayableMsg: String) : ResponseAction<Nothing>()
    data class AgeGateInvalidPayload(val displayableMsg: String) : ResponseAction<Nothing>()

    companion object {
        fun <T> from(response: Response<CommonResponse<T>>): ResponseAction<T> {
            val body = response.body()
                ?: return Failure(AccountNetUnExpectedException(debugMsg = "empty response, http ${response.code()}"))
            val msg = body.message.orEmpty()
            val header = { key: String -> response.headers()[key] }
            return when {
                body.isSuccess() -> body.data?.let { GetEntitySuccess(it) }
                    ?: Failure(AccountNetUnExpectedException(debugMsg = "success without data"))
                body.needCaptcha() -> {
                    val aigis = GeeTestManager.parseAigis(header(HeaderKey.AIGIS))
                    NeedCaptcha(aigis, GeeTestManager.getGeeTestVersion(aigis))
                }
                body.needRiskVerifyNewDevice() || body.needRiskVerifyOtherReason() -> {
                    val verify = header(HeaderKey.VERIFY)
                    val entity = RiskVerifyUtils.getRiskVerifyStrEntity(verify)
                    val ticket = entity?.ticket
                    when {
                        ticket == null || verify == null -> Failure(RiskVerifyException(InternalErrorCode.ERROR_RISK_VERIFY_INVALID_DATA, "Verify header is not valid: $verify"))
                        entity.verifyType == RiskVerifyEntity.VERIFY_TYPE_AIGIS -> NeedRiskVerifyAigis(ticket, msg, verify)
                        entity.verifyType == RiskVerifyEntity.VERIFY_TYPE_RISK_VERIFY -> NeedRiskVerify(ticket, msg, verify)
                        else -> Failure(RiskVerifyException(InternalErrorCode.ERROR_RISK_VERIFY_INVALID_DATA, "Verify type is not supported: $verify"))
                    }
                }
                body.needVNRealname() -> header(HeaderKey.VN_REAL_NAME)?.takeIf { it.isNotEmpty() }
                    ?.let { NeedVietnamRealName(it) }
                    ?: Failure(AccountSystemException(InternalErrorCode.VN_REAL_NAME_NULL_ACTION_TICKET, "vn realname required but action ticket is null or empty"))
                body.needProtectiveBan() -> NeedProtectiveBan(msg)
                body.needAccountBan() -> NeedAccountBan(msg)
                body.needSetPassword() -> NeedSetPassword(msg)
                body.needStrongPassword() -> NeedStrongPassword(msg)
                body.wrongAccountPassword() -> WrongAccountPassword(msg)
                body.isTokenInvalid() -> TokenInvalid(msg)
                body.isActionTicketInvalid() -> ActionTicketInvalid(msg)
                body.needAgeVerifyBan() -> NeedAgeVerifyBan(msg)
                body.needAgeVerify() -> NeedAgeVerify(header(HeaderKey.AGE_GATE_PAYLOAD).orEmpty(), header(HeaderKey.AGE_GATE_TIME))
                body.needAgeVerifyOnThirdPartyRegistration() ->
                    NeedAgeVerifyOnThirdPartyRegistration(header(HeaderKey.AGE_GATE_PAYLOAD).orEmpty())
                body.ageGateInvalidVerify() -> AgeGateInvalidVerify(msg)
                body.ageGateInvalidPayload() -> AgeGateInvalidPayload(msg)
                else -> Failure(AccountApiException(body.retCode, "retcode ${body.retCode}: $msg", msg))
            }
        }
    }
}

internal fun <T> Observable<Response<CommonResponse<T>>>.handleResponse(handler: (ResponseAction<T>) -> Unit): Disposable =
    subscribe({ handler(ResponseAction.from(it)) }, { handler(ResponseAction.Failure(it.toAccountNetException())) })
