/*
 * Merges the guest-account store (GuestAccountManager) and the passport platform's account store
 * into one view of the current, first and historical accounts. It also converts between the
 * platform's Account and the local AccountEntity model. Every function first reads m__m, and if
 * that object reports isRedirect for the function's own index, it returns the result of
 * invocationDispatch and skips its body. Reads check the guest store before the platform, or
 * compare their login times. The one-time migration wipes both stores, then copies rows from the
 * local AccountEntity database into them, guarded by the platform's migration status flag.
 */
package com.torvovex

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistory
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistoryItem
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.SignOutCallback
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.torvovex.guest.GuestAccountEntity
import com.torvovex.guest.GuestAccountManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AccountManager {

    /**
     * When non-null, each function passes its own fixed index (0 to 10) to isRedirect. On true it
     * returns invocationDispatch's result cast to its declared return type, so a wrong result type
     * fails with a ClassCastException at that cast.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * 获取当前账号信息
     */
    fun getCurrentAccountEntity(isMemory: Boolean = true): AccountEntity? {
        val iRuntimeDirector = m__m
        if (iRuntimeDirector != null && iRuntimeDirector.isRedirect(0)) {
            val result = iRuntimeDirector.invocationDispatch(0, this, isMemory)
            return result as AccountEntity?
        }

        // The guest account always wins over the platform account, and isMemory selects the
        // in-memory or persisted lookup in both stores. Accounts converted here keep loginTime 0
        // because toAccountEntity gets no timestamp. The result is null when there is no guest,
        // and the platform is null or has no current account.
        return if (isMemory) {
            GuestAccountManager.getGuestAccountEntityInMemory() ?: PassportOSHelper.passportPlatform()?.getCurrentAccountInMemory()?.toAccountEntity()
        } else {
            GuestAccountManager.getGuestAccountEntity() ?: PassportOSHelper.passportPlatform()?.getCurrentAccount()?.toAccountEntity()
        }
    }

    /**
     * 获取历史登录列表的第一个账号
     * @param excludeThirdParty 默认剔除第三方登录
     */
    fun getFirstAccountEntity(excludeThirdParty: Boolean = true): AccountEntity? {
        val iRuntimeDirector = m__m
        if (iRuntimeDirector != null && iRuntimeDirector.isRedirect(1)) {
            val result = iRuntimeDirector.invocationDispatch(1, this, excludeThirdParty)
            return result as AccountEntity?
        }

        val guestAccountHistory = GuestAccountManager.getGuestAccountHistory()
        val firstAccountEntity = PassportOSHelper.passportPlatform()?.getSignInHistory(excludeThirdParty)?.data?.firstOrNull()

        // Example: platform history head signed in at 2000 and guest history at 1500 returns the
        // converted platform account with loginTime 2000. At equal times the guest wins, since the
        // comparison is strict. With no platform history the guest history is returned as is,
        // possibly null.
        return when {
            firstAccountEntity == null -> guestAccountHistory
            guestAccountHistory == null ||
            firstAccountEntity.lastSignedInTimeMillis > guestAccountHistory.loginTime ->
                firstAccountEntity.account.toAccountEntity(firstAccountEntity.lastSignedInTimeMillis)
            else -> guestAccountHistory
        }
    }

    /**
     * 获取历史登录列表的所有账号
     * @param excludeThirdParty 默认剔除第三方登录
     */
    fun getAccountList(excludeThirdParty: Boolean = true): List<AccountEntity>? {
        val iRuntimeDirector = m__m
        if (iRuntimeDirector != null && iRuntimeDirector.isRedirect(2)) {
            val result =
                iRuntimeDirector.invocationDispatch(2, this, excludeThirdParty)
            return result as List<AccountEntity>?
        }

        val list = PassportOSHelper.passportPlatform()?.getSignInHistory(excludeThirdParty)?.data?.
            map { it.account.toAccountEntity(it.lastSignedInTimeMillis) }
        val guestAccountHistory = GuestAccountManager.getGuestAccountHistory()

        // Without a guest entry the platform list is returned in the platform's own order. If the
        // platform list is null, the result is null even when a guest entry exists. Otherwise the
        // guest entry is merged in and the whole list sorted newest first by loginTime.
        return when {
            guestAccountHistory == null -> list
            list == null -> null
            else -> (list + guestAccountHistory).sortedByDescending { it.loginTime }
        }
    }

    /**
     * 删除当前账号
     * @param isMemory 删除内存值还是数据库值
     */
    fun clearCurrentAccount(isMemory: Boolean = true, callback: SignOutCallback? = null) {
        val iRuntimeDirector = m__m
        if (iRuntimeDirector != null && iRuntimeDirector.isRedirect(3)) {
            iRuntimeDirector.invocationDispatch(3, this, isMemory, callback)
            return
        }
        // Only one store is cleared: the guest account if present, otherwise the platform account.
        // The callback is handed only to the platform signOut calls, so clearing a guest never
        // invokes it.
        if (isMemory) {
            if (GuestAccountManager.getGuestAccountEntityInMemory() != null) {
                GuestAccountManager.clearGuestAccountInMemory()
            } else {
                PassportOSHelper.passportPlatform()?.signOut(SignOutStrategy.MEMORY_ONLY, callback)
            }
        } else {
            if (GuestAccountManager.getGuestAccountEntity() != null) {
                GuestAccountManager.clearGuestAccount()
            } else {
                PassportOSHelper.passportPlatform()?.signOut(SignOutStrategy.MEMORY_AND_LOCAL, callback)
            }
        }
    }

    /**
     * 删除历史账号
     */
    fun deleteAccount(accountEntity: AccountEntity) {
        val iRuntimeDirector = m__m
        if (iRuntimeDirector != null && iRuntimeDirector.isRedirect(4)) {
            iRuntimeDirector.invocationDispatch(4, this, accountEntity)
            return
        }
        // 3: 游客账号
        if (accountEntity.type == AccountEntity.TYPE_GUEST) {
            GuestAccountManager.deleteGuestAccount()
        } else {
            PassportOSHelper.passportPlatform()?.deleteAccountByAid(accountEntity.uid)
        }
    }

    /**
     * 保存游客登录信息
     */
    fun saveGuestAccount(guestAccountEntity: GuestAccountEntity) {
        val iRuntimeDirector = m__m
        if (iRuntimeDirector != null && iRuntimeDirector.isRedirect(5)) {
            iRuntimeDirector.invocationDispatch(5, this, guestAccountEntity)
            return
        }
        GuestAccountManager.saveGuestAccount(guestAccountEntity)
    }

    /**
     * 迁移本地账号列表到 Passport
     */
    fun migrateAccountList(successAction: () -> Unit = {}) {
        val iRuntimeDirector = m__m
        if (iRuntimeDirector != null && iRuntimeDirector.isRedirect(6)) {
            iRuntimeDirector.invocationDispatch(6, this, successAction)
            return
        }
        // The work runs on the IO dispatcher while the launch stays on Main. run is applied to
        // withContext's result, so successAction runs on Main after the block ends, including both
        // early returns. If the block throws, successAction does not run.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // The flag is set to true on both completing paths below, so once a migration has
                // finished, later calls only log and skip the migration work.
                if (PassportOSHelper.passportPlatform()?.getAccountListMigrationStatus() == true) {
                    PassportLogUtil.d("account list has been already migrated")
                    return@withContext
                }
                PassportLogUtil.i("start migrate account list", tag = "passport/login/migrate")
                // 先删掉所有 Account
                deleteAllAccountsBeforeMigration()
                // !!! 如果改了获取账号的顺序，确保这里和 getFirstAccountEntity 一样
                val accountEntity = AccountEntityDaoImpl().getFirstAccountEntity()

                if (accountEntity == null) {
                    PassportOSHelper.passportPlatform()?.setAccountListMigrationStatus(true)
                    PassportLogUtil.i("Successfully migrate account list, however no account found", tag = "passport/login/migrate")
                    return@withContext
                }

                // Stays false if reading the preference throws. It becomes true only when the
                // stored boolean "login_status_os" reads false, and only then is the first local
                // account made the current one.
                var isLogoutStatus = false
                try {
                    isLogoutStatus = !PreferenceTools.getBoolean(ComboApplication.getContext(), "login_status_os")
                } catch (e: Exception) {
                    PassportLogUtil.e("get LOGOUT_STATUS failed: ${e.message}", tag = "passport/login/migrate")
                }
                // 如果之前不是登出状态，才进行当前账号的迁移
                if (isLogoutStatus) {
                    // Guest rows go to the guest store and all other types to the platform. In
                    // both cases the row's loginTime is kept.
                    if (accountEntity.type == AccountEntity.TYPE_GUEST) {
                        GuestAccountManager.migrateGuestAccountToCurrentAccount(accountEntity.toGuestAccountEntity())
                    } else {
                        PassportOSHelper.passportPlatform()?.migrateMDKAccountToCurrentAccount(accountEntity.toPassportAccount(), accountEntity.loginTime)
                    }
                }
                // 迁移非 guest 历史列表
                val accounts = AccountEntityDaoImpl().getAllByTypesOrderByLoginTime(2)
                // 只迁移一个游客账号
                AccountEntityDaoImpl().getAllByTypesOrderByLoginTime(3)?.firstOrNull()?.let {
                    GuestAccountManager.migrateGuestAccountToSignInHistory(it.toGuestAccountEntity())
                }
                // If the type 2 query returns null, no platform history is written, yet the
                // migration flag is still set below.
                accounts?.map {
                    SignInHistoryItem(it.toPassportAccount(), it.loginTime)
                }?.let {
                    val history = SignInHistory(
                        data = it
                    )
                    PassportOSHelper.passportPlatform()?.migrateMDKAccountsToSignHistory(history)
                }
                PassportOSHelper.passportPlatform()?.setAccountListMigrationStatus(true)
                PassportLogUtil.i("Successfully migrate account list", tag = "passport/login/migrate")
            }.run {
                successAction()
            }
        }
    }

    /**
     * The guest current record is cleared before the guest history record is deleted. The platform
     * then signs out from memory and local storage before all its accounts are deleted.
     */
    private fun deleteAllAccountsBeforeMigration() {
        val iRuntimeDirector = m__m
        if (iRuntimeDirector != null && iRuntimeDirector.isRedirect(7)) {
            iRuntimeDirector.invocationDispatch(7, this, ArrayHelper.EMPTY)
            return
        }
        GuestAccountManager.clearGuestAccount()
        GuestAccountManager.deleteGuestAccount()
        PassportOSHelper.passportPlatform()?.signOut(SignOutStrategy.MEMORY_AND_LOCAL)
        PassportOSHelper.passportPlatform()?.deleteAllAccounts()
    }

    /**
     * Copies identity fields and derives type and loginAccount from loginType. The token prefers
     * sToken's tokenStr and falls back to gameToken. A null thirdPartySignInTime becomes 0.
     */
    private fun Account.toAccountEntity(lastSignedInTimeMillis: Long = 0L): AccountEntity {
        val iRuntimeDirector = m__m
        if (iRuntimeDirector != null && iRuntimeDirector.isRedirect(8)) {
            val result =
                iRuntimeDirector.invocationDispatch(8, this@AccountManager, this, lastSignedInTimeMillis)
            return result as AccountEntity
        }
        val account = AccountEntity()
        account.uid = this.aid
        account.name = this.accountName
        account.areaCode = this.areaCode
        account.mobile = this.mobile
        account.email = this.email
        account.token = this.sToken?.tokenStr ?: this.gameToken
        account.thirdPartyToken = this.thirdPartyToken
        account.thirdPartyLoginTimestamp = this.thirdPartySignInTime ?: 0L
        account.loginTime = lastSignedInTimeMillis
        account.country = this.country
        // Login types not listed give type 0 and leave loginAccount unset.
        account.type = when (this.loginType) {
            LoginType.TWITTER -> {
                account.twitterName = this.thirdName
                account.loginAccount = this.thirdName
                AccountEntity.TYPE_TWITTER
            }
            LoginType.FACEBOOK -> {
                account.facebookName = this.thirdName
                account.loginAccount = this.thirdName
                AccountEntity.TYPE_FACEBOOK
            }
            LoginType.GOOGLE -> {
                account.googleName = this.thirdName
                account.loginAccount = this.thirdName
                AccountEntity.TYPE_GOOGLE
            }
            LoginType.PASSWORD.USERNAME -> {
                account.loginAccount = this.accountName
                AccountEntity.TYPE_ACCOUNT
            }
            LoginType.PASSWORD.EMAIL -> {
                account.loginAccount = this.email
                AccountEntity.TYPE_ACCOUNT
            }
            LoginType.AUTHTICKET.HOYOLAB -> {
                // 依次取邮箱、账号名、第一个第三方绑定的昵称
                account.loginAccount = this.email?.takeIf { it.isNotEmpty() }
                    ?: this.accountName?.takeIf { it.isNotEmpty() }
                    ?: this.thirdPartyLinks?.firstOrNull()?.nickname
                        ?: ""
                AccountEntity.TYPE_HOYOLAB
            }
            LoginType.AUTHTICKET.LOGIN_AFTER_REGISTER -> {
                account.loginAccount = this.email?.takeIf { it.isNotEmpty() }
                    ?: this.accountName?.takeIf { it.isNotEmpty() }
                    ?: ""
                AccountEntity.TYPE_LOGIN_AFTER_REGISTER
            }
            else -> 0
        }
        return account
    }

    private fun AccountEntity.toPassportAccount(): Account {
        val iRuntimeDirector = m__m
        if (iRuntimeDirector != null && iRuntimeDirector.isRedirect(9)) {
            val result =
                iRuntimeDirector.invocationDispatch(9, this@AccountManager, this)
            return result as Account
        }
        // Only four entity types map back. Guest, HOYOLAB and LOGIN_AFTER_REGISTER entries become
        // UNKNOWN, so converting to AccountEntity and back does not keep them.
        val loginType = when (this.type) {
            AccountEntity.TYPE_TWITTER -> LoginType.TWITTER
            AccountEntity.TYPE_FACEBOOK -> LoginType.FACEBOOK
            AccountEntity.TYPE_GOOGLE -> LoginType.GOOGLE
            AccountEntity.TYPE_ACCOUNT -> if (this.loginAccount.contains("@")) LoginType.PASSWORD.EMAIL else LoginType.PASSWORD.USERNAME
            else -> LoginType.UNKNOWN
        }
        // mid is always blank, and the entity token is always passed as gameToken, including a
        // token that came from sToken.
        return Account(
            mid = "",
            aid = this.uid,
            accountName = this.name,
            areaCode = this.areaCode,
            mobile = this.mobile,
            email = this.email,
            country = this.country,
            loginType = loginType,
            gameToken = this.token,
            thirdPartyToken = this.thirdPartyToken,
            thirdPartySignInTime = this.thirdPartyLoginTimestamp
        )
    }

    /**
     * 将 AccountEntity 的游客账号转为 GuestAccountEntity
     */
    fun AccountEntity.toGuestAccountEntity(): GuestAccountEntity {
        val iRuntimeDirector = m__m
        if (iRuntimeDirector != null && iRuntimeDirector.isRedirect(10)) {
            val result =
                iRuntimeDirector.invocationDispatch(10, this@AccountManager, this)
            return result as GuestAccountEntity
        }
        // Only uid and loginTime carry over, and no other entity field reaches the guest record.
        return GuestAccountEntity(this.uid, this.loginTime)
    }
}
