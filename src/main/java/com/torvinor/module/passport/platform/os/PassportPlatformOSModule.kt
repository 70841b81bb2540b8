/*
 * Adapts the overseas account SDK to this program's passport module interface. Most members
 * forward directly to TorvoVexNonUI, PassportPlatformOSHandler or AccountListMigrationHandler, and
 * the module keeps no account state of its own. Every member first reads m__m. When m__m is set
 * and isRedirect answers true for that member's fixed index, the call and its arguments go to
 * invocationDispatch and the normal body is skipped. Each of the indices 0 to 33 belongs to
 * exactly one member, so the index alone identifies the member being dispatched. The two anonymous
 * callbacks, one for config readiness and one for the cross-token URL, check their own directors
 * in the same way, using indices 0 and 1.
 */
package com.torvinor.module.passport.platform.os

import android.app.Application

import com.torvinor.module.passport.platform.os.migration.AccountListMigrationHandler
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistory
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IGetCrossTokenUrlCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.LoadTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction
import com.landaren.platform.account.oversea.sdk.manager.callback.SignOutCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UpdateTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction

/**
 * A singleton, so the three director fields are shared by every caller. All three start null,
 * which keeps every member on its normal path until one is assigned.
 */
@Suppress("unused")
object PassportPlatformOSModule : IPassportPlatformOSModuleInternal {

    // Hotfix redirect hook for this module's methods.
    @JvmField
    var m__m: RuntimeDirector? = null

    // Hotfix redirect hook for the config-ready callback.
    @JvmField
    var configCallbackRuntimeDirector: RuntimeDirector? = null

    // Hotfix redirect hook for the cross-token URL callback.
    @JvmField
    var crossTokenCallbackRuntimeDirector: RuntimeDirector? = null

    /**
     * Only registers a config-ready listener with the production ConfigCenter. The Application
     * argument is used only when the call is redirected. The listener's work runs later, whenever
     * ConfigCenter calls it back.
     */
    override fun init(context: Application) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(29)) {
            runtimeDirector.invocationDispatch(29, this, context)
            return
        }
        ConfigCenter.prodConfig().registerConfigReadyCallback(
            object : ComboProdConfig.IConfigReadyCallback {
                // The redirect check here reads configCallbackRuntimeDirector, not m__m, and
                // passes the listener object itself as this.
                override fun whenReady(config: Map<String, Any?>) {
                    val runtimeDirector = configCallbackRuntimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, config)
                        return
                    }
                    runCatching {
                        // The value is read as text, parsed as a Double and truncated to Int. A
                        // stored 2, "2" or 2.0 therefore all send "2", and 1.9 sends "1". A
                        // missing key or a null value stops the safe-call chain before invoke.
                        config["apm_ftc_switch_type"]?.toString()?.toDouble()
                            ?.toInt()?.also { type ->
                            ComboInternal.invoke("apm_set_ftc_switch", type.toString(), -1)
                        }
                    }
                }

                // Without a redirect, a failed config load does nothing, so ComboInternal.invoke
                // is not called on this path.
                override fun whenFail(config: Map<String, Any?>) {
                    val runtimeDirector = configCallbackRuntimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, config)
                        return
                    }
                }
            }
        )

    }

    /**
     * Hands the game's init-start phase to PassportPlatformOSHandler, which does the actual setup.
     */
    override fun onGameInitStart() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
        PassportPlatformOSHandler.initPassportPlatformOS()
    }

    /**
     * Without a redirect, the env value is ignored, because only index 30 can act on it.
     */
    override fun setEnvironment(env: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(30)) {
            runtimeDirector.invocationDispatch(30, this, env)
            return
        }
    }

    override fun setLanguage(lang: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(31)) {
            runtimeDirector.invocationDispatch(31, this, lang)
            return
        }
        // Language changes reach the SDK only while the handler's isEnableInternal reports true.
        // Calls made while it is false are dropped, not stored.
        if (PassportPlatformOSHandler.isEnableInternal()) {
            TorvoVexNonUI.updateLanguage(lang)
        }
    }

    /**
     * Hands the init-success phase to PassportPlatformOSHandler.
     */
    override fun onGameInitSuccess() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
            return
        }
        PassportPlatformOSHandler.onInitSuccessForPassportPlatformOS()
    }

    /**
     * Without a redirect, userId and region are not used.
     */
    override fun onGameEnter(userId: String, region: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, userId, region)
            return
        }
    }

    override fun onGameExit() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, *ArrayHelper.EMPTY)
            return
        }

    }

    override fun onGameReconnection() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY)
            return
        }
    }

    /**
     * Reports isEnableInternal, the same check that gates setLanguage, rather than isEnable, which
     * backs isEnabled below.
     */
    override fun hasInitialized(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            // A redirect must return a non-null Boolean, because the as Boolean cast throws
            // otherwise. The same holds for the other Boolean and String casts in this object.
            runtimeDirector.invocationDispatch(5, this, *ArrayHelper.EMPTY) as Boolean
        } else PassportPlatformOSHandler.isEnableInternal()
    }

    /**
     * Read through a getter on every access, so the value is never cached and reflects the
     * handler's current answer.
     */
    override val isEnabled: Boolean
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                runtimeDirector.invocationDispatch(6, this, *ArrayHelper.EMPTY) as Boolean
            } else PassportPlatformOSHandler.isEnable()
        }

    /**
     * Both this and hoyolabAuthorizeKey read their values from PassportPlatformOSHandler, not from
     * the SDK.
     */
    override fun passportAppId(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, *ArrayHelper.EMPTY) as String
        } else PassportPlatformOSHandler.passportAppId()
    }

    override fun hoyolabAuthorizeKey(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String
        } else PassportPlatformOSHandler.getHoyolabAuthorizeKey()
    }

    /**
     * The caller's lambda is passed straight to the SDK. The SDK alone decides when the callback
     * runs and with which AppLoginByPasswordAction.
     */
    override fun appLoginByPassword(
        username: String,
        password: String,
        loginType: LoginType,
        callback: (AppLoginByPasswordAction) -> Unit
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, username, password, loginType, callback)
            return
        }
        TorvoVexNonUI.appLoginByPassword(username, password, loginType, callback)
    }

    /**
     * Same forwarding shape as password login, with the auth ticket in place of the credentials.
     */
    override fun appLoginByAuthTicket(
        authTicket: String,
        loginType: LoginType,
        callback: (AppLoginByAuthTicketAction) -> Unit
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, authTicket, loginType, callback)
            return
        }
        TorvoVexNonUI.appLoginByAuthTicket(authTicket, loginType, callback)
    }

    /**
     * Same forwarding shape again, with the third-party token in place of the credentials.
     */
    override fun appLoginByThirdParty(
        thirdPartyToken: String,
        loginType: LoginType,
        callback: (AppLoginByThirdPartyAction) -> Unit
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, thirdPartyToken, loginType, callback)
            return
        }
        TorvoVexNonUI.appLoginByThirdParty(thirdPartyToken, loginType, callback)
    }

    /**
     * Verifies without naming an account. accountListSignInVerify below names one by aid, and both
     * report through VerifyTokenAction.
     */
    override fun autoSignInVerify(callback: (action: VerifyTokenAction) -> Unit) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, callback)
            return
        }
        TorvoVexNonUI.autoSignInVerify(callback)
    }

    /**
     * The aid is forwarded unchanged, and the SDK is left to match it against its stored accounts.
     */
    override fun accountListSignInVerify(
        aid: String,
        callback: (action: VerifyTokenAction) -> Unit
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, aid, callback)
            return
        }
        TorvoVexNonUI.accountListSignInVerify(aid, callback)
    }

    /**
     * ageGatePayload is forwarded unchanged. Nothing here parses or checks it.
     */
    override fun loadTicket(ageGatePayload: String, callback: (action: LoadTicketAction) -> Unit) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(32)) {
            runtimeDirector.invocationDispatch(32, this, ageGatePayload, callback)
            return
        }
        TorvoVexNonUI.loadTicket(ageGatePayload, callback)
    }

    /**
     * birthday and parentEmail are nullable and forwarded exactly as given, so either may be null.
     */
    override fun updateTicket(
        ticketId: String,
        birthday: String?,
        parentEmail: String?,
        callback: (action: UpdateTicketAction) -> Unit
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(33)) {
            runtimeDirector.invocationDispatch(33, this, ticketId, birthday, parentEmail, callback)
            return
        }
        TorvoVexNonUI.updateTicket(ticketId, birthday, parentEmail, callback)
    }

    /**
     * Both third-party fields may be null. They are forwarded unchanged alongside the ticket and
     * loginType.
     */
    override fun reactivateAccount(
        reactivateActionTicket: String,
        loginType: LoginType,
        thirdPartyToken: String?,
        thirdPartySignInTime: Long?,
        callback: (ReactivateAccountAction) -> Unit
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            // The redirect receives the arguments in parameter order, matching the direct SDK call
            // below.
            runtimeDirector.invocationDispatch(
                14,
                this,
                reactivateActionTicket,
                loginType,
                thirdPartyToken,
                thirdPartySignInTime,
                callback
            )
            return
        }
        TorvoVexNonUI.reactivateAccount(

            reactivateActionTicket,
            loginType,
            thirdPartyToken,
            thirdPartySignInTime,
            callback
        )
    }

    /**
     * callback is nullable and forwarded as is, so sign-out can run without anyone being notified.
     */
    override fun signOut(strategy: SignOutStrategy, callback: SignOutCallback?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(15, this, strategy, callback)
            return
        }
        TorvoVexNonUI.signOut(strategy, callback)
    }

    /**
     * Returns the SDK's Boolean result unchanged. A redirect for index 16 must also supply a
     * Boolean.
     */
    override fun deleteAccountByAid(aid: String): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            return runtimeDirector.invocationDispatch(16, this, aid) as Boolean
        }
        return TorvoVexNonUI.deleteAccountByAid(aid)
    }

    /**
     * Like deleteAccountByAid, this passes the SDK's Boolean result through directly.
     */
    override fun deleteAllAccounts(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            return runtimeDirector.invocationDispatch(17, this, *ArrayHelper.EMPTY) as Boolean
        }
        return TorvoVexNonUI.deleteAllAccounts()
    }

    /**
     * Forwards to a different SDK call than getCurrentAccountInMemory below. Both return a
     * nullable Account.
     */
    override fun getCurrentAccount(): Account? {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            runtimeDirector.invocationDispatch(18, this, *ArrayHelper.EMPTY) as Account?
        } else TorvoVexNonUI.getCurrentAccount()
    }

    override fun getCurrentAccountInMemory(): Account? {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, this, *ArrayHelper.EMPTY) as Account?
        } else TorvoVexNonUI.getCurrentAccountInMemory()
    }

    /**
     * excludeThirdParty is passed through unchanged, and filtering is left to the SDK.
     */
    override fun getSignInHistory(excludeThirdParty: Boolean): SignInHistory? {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            runtimeDirector.invocationDispatch(
                20,
                this,
                excludeThirdParty
            ) as SignInHistory?
        } else TorvoVexNonUI.getSignInHistory(excludeThirdParty)
    }

    /**
     * Forwards to the SDK under its own name, migrateMDKAccountsToSignInHistory, using a named
     * argument.
     */
    override fun migrateMDKAccountsToSignHistory(signInHistory: SignInHistory) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            runtimeDirector.invocationDispatch(21, this, signInHistory)
            return
        }
        TorvoVexNonUI.migrateMDKAccountsToSignInHistory(signInHistory = signInHistory)
    }

    /**
     * Named arguments keep account and lastSignedInTimeMillis paired correctly with the SDK
     * parameters.
     */
    override fun migrateMDKAccountToCurrentAccount(
        account: Account,
        lastSignedInTimeMillis: Long
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
            runtimeDirector.invocationDispatch(22, this, account, lastSignedInTimeMillis)
            return
        }
        TorvoVexNonUI.migrateMDKAccountToCurrentAccount(
            account = account, lastSignedInTimeMillis = lastSignedInTimeMillis
        )
    }

    /**
     * The migration status is read from AccountListMigrationHandler, not the SDK.
     * setAccountListMigrationStatus below forwards to the matching setter there.
     */
    override fun getAccountListMigrationStatus(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
            runtimeDirector.invocationDispatch(23, this, *ArrayHelper.EMPTY) as Boolean
        } else AccountListMigrationHandler.getAccountListMigrationStatus()
    }

    override fun setAccountListMigrationStatus(status: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {
            runtimeDirector.invocationDispatch(24, this, status)
            return
        }
        AccountListMigrationHandler.setAccountListMigrationStatus(status)
    }

    /**
     * Uses if/else instead of an early return, with the same effect: the SDK call runs only when
     * the method is not redirected.
     */
    override fun clearLastLoginAccountName() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
            runtimeDirector.invocationDispatch(25, this, *ArrayHelper.EMPTY)
        } else {
            TorvoVexNonUI.clearLastLoginAccountName()
        }
    }

    /**
     * Recomputed on every access from the handler, and null whenever the handler returns null.
     */
    override val webHelper: IPassportOSWebHelper?
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(26)) {
                runtimeDirector.invocationDispatch(
                    26,
                    this,
                    *ArrayHelper.EMPTY
                ) as IPassportOSWebHelper?
            } else PassportPlatformOSHandler.getWebHelper()
        }

    /**
     * The return statement hands back the Unit result of the SDK call, so the behaviour matches a
     * plain call.
     */
    override fun updateGameTokenAndDeleteSToken(gameToken: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(27)) {
            runtimeDirector.invocationDispatch(27, this, gameToken)
            return
        }
        return TorvoVexNonUI.updateGameTokenAndDeleteSToken(gameToken)
    }

    /**
     * Adapts two Kotlin lambdas to the SDK's IGetCrossTokenUrlCallback interface, so callers never
     * implement that interface themselves.
     */
    override fun getCrossTokenUrlBySToken(
        destUrl: String,
        onSuccess: (String) -> Unit,
        onFailure: (code: Int, msg: String) -> Unit
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(28)) {
            runtimeDirector.invocationDispatch(28, this, destUrl, onSuccess, onFailure)
            return
        }
        TorvoVexNonUI.getCrossTokenUrlBySToken(
            destUrl,
            object : IGetCrossTokenUrlCallback {
                // This redirect uses crossTokenCallbackRuntimeDirector with index 0, and this is
                // the callback object rather than the module.
                override fun onSuccess(crossLoginUrl: String) {
                    val runtimeDirector = crossTokenCallbackRuntimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, crossLoginUrl)
                        return
                    }
                    onSuccess(crossLoginUrl)
                }

                // This redirect uses index 1 on the same director as onSuccess.
                override fun onFailure(exception: AccountException) {
                    val runtimeDirector = crossTokenCallbackRuntimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, exception)
                        return
                    }
                    // The exception is reduced to its code and message, and orEmpty turns a null
                    // displayMsg into "". onFailure therefore always receives a non-null message.
                    onFailure(exception.code, exception.displayMsg.orEmpty())
                }
            }
        )
    }
}
