/*
 * Declares the internal contract of the overseas passport module, which is also a combo module
 * root and a game lifecycle listener. It covers reading and migrating stored accounts and sign-in
 * history, logging in by auth ticket, third-party token or password, checking saved tokens for
 * auto sign-in, loading and updating age-gate tickets, reactivating accounts, signing out and
 * building cross-token URLs. The asynchronous calls report through a callback typed to their own
 * action class. Local edits such as the deletes return a Boolean instead.
 */
package com.torvinor.module.passport.platform.os

import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistory
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.LoadTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction
import com.landaren.platform.account.oversea.sdk.manager.callback.SignOutCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UpdateTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction

/**
 * Interface for PassportPlatformOS module
 */
interface IPassportPlatformOSModuleInternal : IComboModuleInterfaceRoot, IGameLifecycle {

    fun hoyolabAuthorizeKey(): String

    fun passportAppId(): String

    /**
     * migrate accounts
     */
    fun migrateMDKAccountToCurrentAccount(
        account: Account,
        lastSignedInTimeMillis: Long
    )

    fun migrateMDKAccountsToSignHistory(signInHistory: SignInHistory)

    fun getCurrentAccount(): Account?

    fun getSignInHistory(excludeThirdParty: Boolean): SignInHistory?

    fun appLoginByAuthTicket(
        authTicket: String,
        loginType: LoginType,
        callback: (AppLoginByAuthTicketAction) -> Unit
    )

    //region autoSignIn
    fun autoSignInVerify(callback: (VerifyTokenAction) -> Unit)

    fun accountListSignInVerify(aid: String, callback: (VerifyTokenAction) -> Unit)

    fun getCurrentAccountInMemory(): Account?

    fun clearLastLoginAccountName()

    fun getAccountListMigrationStatus(): Boolean

    fun setAccountListMigrationStatus(status: Boolean)

    fun deleteAllAccounts(): Boolean

    fun deleteAccountByAid(aid: String): Boolean

    fun updateGameTokenAndDeleteSToken(gameToken: String)

    fun updateTicket(
        ticketId: String,
        birthday: String?,
        parentEmail: String?,
        callback: (UpdateTicketAction) -> Unit
    )

    fun loadTicket(
        ageGatePayload: String,
        callback: (LoadTicketAction) -> Unit
    )

    /**
     * thirdPartyToken and thirdPartySignInTime default to null. Because callback is the last
     * parameter, Kotlin callers can still pass it as a trailing lambda when they leave those two
     * out.
     */
    fun reactivateAccount(
        reactivateActionTicket: String,
        loginType: LoginType,
        thirdPartyToken: String? = null,
        thirdPartySignInTime: Long? = null,
        callback: (ReactivateAccountAction) -> Unit
    )

    /**
     * This is nullable, so callers must check for a missing helper before they open any passport
     * web page.
     */
    val webHelper: IPassportOSWebHelper?

    fun appLoginByThirdParty(
        thirdPartyToken: String,
        loginType: LoginType,
        callback: (AppLoginByThirdPartyAction) -> Unit
    )

    fun appLoginByPassword(
        username: String,
        password: String,
        loginType: LoginType,
        callback: (AppLoginByPasswordAction) -> Unit
    )

    /**
     * A bare signOut() uses LOCAL_AND_REMOTE and passes no callback, so nothing hears about the
     * outcome.
     */
    fun signOut(strategy: SignOutStrategy = SignOutStrategy.LOCAL_AND_REMOTE, callback: SignOutCallback? = null)

    fun hasInitialized(): Boolean

    val isEnabled: Boolean

    /**
     * Unlike the other asynchronous calls, this one splits its result into two lambdas. onSuccess
     * receives a String named sToken, and onFailure receives an Int code and a message.
     */
    fun getCrossTokenUrlBySToken(
        destUrl: String,
        onSuccess: (sToken: String) -> Unit,
        onFailure: (code: Int, message: String) -> Unit
    )
    //endregion
}
