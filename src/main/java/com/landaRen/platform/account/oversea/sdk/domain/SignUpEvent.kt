/*
 * Models sign-up flow events as a closed set. Only action ticket creation carries data: the
 * account, the ticket, and optional verification methods and user info. Every other event is a
 * singleton.
 */
package com.landaren.platform.account.oversea.sdk.domain

import com.landaren.platform.account.oversea.sdk.data.remote.entity.signup.VerifyMethodCombinationEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.UserInfo

sealed class SignUpEvent {

    class OnActionTicketCreated(
        val account: String,
        val actionTicket: String,
        val verifyMethodCombination: List<VerifyMethodCombinationEntity>?,
        val userInfo: UserInfo?,
    ) : SignUpEvent()

    object OnFinishSignUp : SignUpEvent()

    object OnEmailCaptchaVerified : SignUpEvent()

    object OnEmailCaptchaCreated : SignUpEvent()

    object OnAborted : SignUpEvent()
}
