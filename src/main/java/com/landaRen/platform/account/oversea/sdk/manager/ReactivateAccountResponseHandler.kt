/*
 * Turns the reactivation response into a ReactivateAccountAction for the callback. On success it
 * sends an end-success report keyed by the login type's risk-verify raw type, then sends Success
 * without reading the entity. An invalid action ticket becomes an AccountApiException built around
 * the server's display message. Other failures pass through unchanged, and unmatched kinds become
 * AccountNetUnExpectedException.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.entity.ReactivateAccountEntity
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction

/**
 * Handle response action of reactivate account api
 */
internal class ReactivateAccountResponseHandler : (ResponseAction<ReactivateAccountEntity>) -> Unit {

    private val loginType: LoginType
    private val callback: (ReactivateAccountAction) -> Unit

    constructor(
        loginType: LoginType,
        callback: (ReactivateAccountAction) -> Unit
    ) {
        this.loginType = loginType
        this.callback = callback
    }

    override fun invoke(response: ResponseAction<ReactivateAccountEntity>) {
        when (response) {
            is ResponseAction.GetEntitySuccess -> {
                // loginType is used only for this report, e.g. FACEBOOK reports TYPE_FB.rawType.
                ReportUtils.reportReactivateEndSuccess(loginType.toRiskVerifyActionType().rawType)
                callback.invoke(ReactivateAccountAction.Success())
            }
            is ResponseAction.ActionTicketInvalid -> {
                // The display message appears twice: once inside a longer text with fixed numbers
                // and once on its own. The numeric constants are passed as they stand.
                callback.invoke(
                    ReactivateAccountAction.Failure(
                        AccountApiException(
                            -20104,
                            "-3003 reactivate account ${response.displayableMsg}",
                            response.displayableMsg
                        )
                    )
                )
            }
            is ResponseAction.Failure -> {
                // Unlike the third-party login handler, no report event is sent before forwarding
                // the failure.
                callback.invoke(
                    ReactivateAccountAction.Failure(response.exception)
                )
            }
            else -> {
                LogUtils.e("Unexpected response action in reactivateAccount")
                callback.invoke(
                    ReactivateAccountAction.Failure(
                        AccountNetUnExpectedException(
                            debugMsg = "Unexpected response action in reactivateAccount"
                        )
                    )
                )
            }
        }

    }
}
