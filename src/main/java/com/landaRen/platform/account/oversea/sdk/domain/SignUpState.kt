/*
 * Models the stages of a sign-up flow as a closed set of states, each with a readable name. Idle
 * carries no data. The three concrete subclasses of HotState carry the same four values: account,
 * action ticket, optional verify-method combinations and optional user info. Those values are
 * passed unchanged to HotState, so the subclasses differ only by type and name.
 */
package com.landaren.platform.account.oversea.sdk.domain

import com.landaren.platform.account.oversea.sdk.data.remote.entity.signup.VerifyMethodCombinationEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.UserInfo

sealed class SignUpState {

    /**
     * Each state supplies its own label. Idle computes it in a getter, and the data-carrying
     * states set it as a constant property.
     */
    abstract val name: String

    object Idle : SignUpState() {
        override val name: String
            get() = "Idle"
    }

    /**
     * This is the shared base for every state that carries flow data. Code that needs the account
     * or ticket can match on HotState instead of on each subclass.
     */
    abstract class HotState(
        val account: String,
        val actionTicket: String,
        val verifyMethodCombination: List<VerifyMethodCombinationEntity>?,
        val userInfo: UserInfo?
    ) : SignUpState()

    class ActionTicketCreated(
        account: String,
        actionTicket: String,
        verifyMethodCombination: List<VerifyMethodCombinationEntity>?,
        userInfo: UserInfo?
    ) : HotState(account, actionTicket, verifyMethodCombination, userInfo) {
        override val name = "ActionTicketCreated"
    }

    class EmailCaptchaCreated(
        account: String,
        actionTicket: String,
        verifyMethodCombination: List<VerifyMethodCombinationEntity>?,
        userInfo: UserInfo?
    ) : HotState(account, actionTicket, verifyMethodCombination, userInfo) {
        override val name = "EmailCaptchaCreated"
    }

    class EmailCaptchaVerified(
        account: String,
        actionTicket: String,
        verifyMethodCombination: List<VerifyMethodCombinationEntity>?,
        userInfo: UserInfo?
    ) : HotState(account, actionTicket, verifyMethodCombination, userInfo) {
        override val name = "EmailCaptchaVerified"
    }
}
