package com.landaren.platform.account.oversea.sdk.manager

import android.content.Context
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.local.AccountRepository
import com.landaren.platform.account.oversea.sdk.domain.asDomainModel
import com.landaren.platform.account.oversea.sdk.domain.asEntity
import com.landaren.platform.account.oversea.sdk.domain.asLocalAccountEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistory
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistoryItem
import com.landaren.platform.account.oversea.sdk.domain.model.Token
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils
import com.landaren.platform.utilities.EncryptedSharedPreferences

object AccountManager {
    private var repository: AccountRepository? = null

    private const val FILE_NAME = "porte_os_account_pref_file"

    const val DEFAULT_MAX_HISTORY_COUNT = 10

    /**
     * 缓存在内存中的用户数据
     */
    private var currentAccount: Account? = null

    fun init(context: Context) {
        val applicationContext = context.applicationContext
        val preferences = EncryptedSharedPreferences.create(applicationContext, FILE_NAME)
        // Every operation below is a no-op or returns a default, such as false, an empty string or
        // empty history, until this assignment has run.
        repository = AccountRepository(preferences)


        // 在data初始化后运行
        AccountDataMigrationManager.checkAndMigrationData(applicationContext, repository!!)

    }

    /**
     * 直接获取内存中当前登录用户信息，不会触发访问SharedPreferences
     */
    fun getCurrentAccountInMemory(): Account? {
        return currentAccount
    }

    fun getCurrentAccount(): Account? {
        if (currentAccount == null) {
            // A null result is not cached, so each call retries the repository until an account is
            // stored. Before init, repository is null and this returns null.
            currentAccount = repository?.getCurrentAccount()?.asDomainModel()
        }
        return currentAccount
    }

    fun clearCurrentAccountInMemory() {
        currentAccount = null
    }

    /**
     * 更新当前用户
     */
    fun updateCurrentAccountAndSignInHistory(account: Account) {
        // if account info updated, we need to clear account extension cache
        AccountExtensionManager.clear()

        // 更新当前用户
        val updateCurrentAccountSuccess = updateCurrentAccount(account)
        // 当前用户更新成功，更新登录历史
        if (updateCurrentAccountSuccess) {
            // History is written only when the current account was saved, so a failed save leaves
            // the history unchanged.
            val updateHistorySuccess = doUpdateSignInHistory(account)
            LogUtils.i("updateCurrentAccountAndSignInHistory updateSignInHistorySuccess=$updateHistorySuccess")
        }
        LogUtils.i("updateCurrentAccountAndSignInHistory updateCurrentAccountSuccess=$updateCurrentAccountSuccess")
    }

    fun clearCurrentAccount() {
        if (repository?.clearCurrentAccount() == true) {
            // Memory is cleared only when the stored account was removed, keeping the cache
            // consistent with disk.
            clearCurrentAccountInMemory()
        }
    }

    /**
     * 清空最近登录用户名
     */
    fun clearLastSignedInUserName() {
        repository?.clearLastSignedInUserName()
    }

    /**
     * 清空切换账号历史记录中[newAccount] 对应的历史一行
     */
    fun removeSignInHistoryByAccount(newAccount: Account): Boolean {
        return doUpdateSignInHistoryInRepository { it.account.isSameAccount(newAccount) }
    }

    /**
     * 清空切换账号历史记录中 aid对应的历史一行
     */
    fun removeSignInHistoryByAid(aid: String): Boolean {
        return doUpdateSignInHistoryInRepository { it.account.isSameAid(aid) }
    }

    /**
     * 清空切换账号历史记录
     */
    fun clearSignInHistory(): Boolean {
        return doUpdateSignInHistoryInRepository { true }
    }

    fun isSignedIn(): Boolean {
        val currentUser = getCurrentAccount()
        // A stored account that fails isValid() counts as signed out.
        return currentUser != null && currentUser.isValid()
    }

    /**
     * 获取最近登录用户名
     */
    fun getLastSignedInUserName(): String {
        // Before init, this returns an empty string.
        return repository?.getLastSignedInUserName() ?: ""
    }

    /**
     * 保存最近登录用户名
     */
    fun saveLastSignedInUserName(username: String) {
        repository?.saveLastSignedInUserName(username)
    }

    /**
     * 获取账号切换历史记录
     * @param excludeThirdParty exclude third-party sign-in records
     */
    fun getSignInHistory(excludeThirdParty: Boolean = true): SignInHistory {
        return repository?.getSignInHistory(excludeThirdParty)?.asDomainModel() ?: SignInHistory.empty()
    }

    fun migrateMDKAccountToCurrentAccount(account: Account?, lastSignedInTimeMillis: Long) {
        // aid 为空时不迁移
        val aid = account?.aid
        // Without an aid, the account is not migrated and nothing is written.
        if (account == null || aid == null) return

        // Migrate current account
        updateCurrentAccount(account)

        // Migrate sign in history
        doUpdateSignInHistory(account, lastSignedInTimeMillis)

        // Clear cache in memory for currentAccount
        // must clear memory after writing data to disk, then next read will get real data in disk.
        clearCurrentAccountInMemory()

    }

    fun migrateMDKAccountsToSignInHistory(signInHistory: SignInHistory) {
        doUpdateSignInHistoryInRepository(signInHistory)
    }

    fun clearSharedPreferences(context: Context) {
        // This deletes the preference file by name without touching the cached currentAccount, so
        // call clearCurrentAccountInMemory as well if stale memory matters.
        PreferenceUtils.clear(context, FILE_NAME)
    }


    // -------------------------------------------------------------- Helper Function --------------------------------------------------------------

    /**
     * [lastSignedInTimeMillis] if this value is not empty, the account will be sort
     * to right location of the signInHistory by comparing the time of other accounts.
     */
    private fun doUpdateSignInHistory(newAccount: Account, lastSignedInTimeMillis: Long? = null): Boolean {
        // Without an explicit time, the new entry gets the current time, so it sorts last and is
        // always kept by the trim. A migrated timestamp instead places it among the existing
        // entries by age.
        val lastSignInTimeMillis = lastSignedInTimeMillis ?: System.currentTimeMillis()
        // An older entry for the same account is replaced when the login types match. It is also
        // replaced when both entries are PASSWORD, or when the old entry is LOGIN_AFTER_REGISTER
        // and the new one is PASSWORD. Otherwise both rows are kept.
        val newItem = SignInHistoryItem(newAccount, lastSignInTimeMillis)
        return doUpdateSignInHistoryInRepository(
            filterCondition = {
                it.account.isSameAccount(newAccount)
                        && (it.account.loginType == newAccount.loginType
                        || (it.account.loginType is LoginType.PASSWORD
                        && newAccount.loginType is LoginType.PASSWORD)
                        || (it.account.loginType is LoginType.AUTHTICKET.LOGIN_AFTER_REGISTER
                        && newAccount.loginType is LoginType.PASSWORD)
                        )
            }, newHistoryItem = newItem
        )
    }

    /**
     * 根据 过滤函数 [filterCondition]，从当前登录历史中筛选出满足条件的历史记录，进行删除对应行操作，若想添加一行历史，则在[newHistoryItem]参数中传递
     */
    private fun doUpdateSignInHistoryInRepository(
        filterCondition: (SignInHistoryItem) -> Boolean,
        newHistoryItem: SignInHistoryItem? = null
    ): Boolean {
        val repositoryNonnull = repository
        if (repositoryNonnull != null) {
            // This reads the full history including third-party entries, because the write below
            // replaces the whole stored list and a filtered read would drop those entries.
            val oldSignInHistory = repositoryNonnull.getSignInHistory(false)
                .asDomainModel()
            // remove used account
            val newSignInHistory = oldSignInHistory.data.filterNot(filterCondition).run {
                // add current sign in account to the history
                if (newHistoryItem != null) {
                    // A new item is appended after the old entries are filtered out, so an account
                    // appears at most once per matching rule; the sort and trim that follow then
                    // decide where it lands and whether it survives.
                    this + newHistoryItem
                } else {
                    this
                }
            }.sortedBy { item ->
                item.lastSignedInTimeMillis
            }.takeLast(TorvoVexInfo.maxHistoryCount)  // take last maxAccountHistoryCount items
            // Sorting ascending by time and keeping the last TorvoVexInfo.maxHistoryCount entries
            // drops the oldest sign-ins. For example, with 12 entries and a limit of 10, the two
            // earliest timestamps are discarded. A migrated item with an old timestamp can be
            // discarded immediately.
            return repositoryNonnull.updateSignInHistory(SignInHistory(newSignInHistory).asEntity())
        } else {
            LogUtils.w("update sign in history failed for repository is null")
            return false
        }
    }

    /**
     * 更新当前用户[account]
     * @return true if save success, false otherwise
     */
    fun updateCurrentAccount(account: Account): Boolean {
        return if (repository != null) {
            val result = repository?.updateCurrentAccount(account.asLocalAccountEntity())
            if (result == true) {
                // Memory is updated only after the write succeeds, so the cache never holds an
                // account that was not persisted.
                currentAccount = account
                LogUtils.d("updateCurrentAccount success, mid=${account.mid}")
            } else {
                LogUtils.i("Failed updateCurrentAccountAndSignInHistory $account")
            }
            result ?: false
        } else {
            LogUtils.w("updateCurrentAccount failed, repository is null")
            false
        }
    }

    /**
     * 将历史登录用户列表[signInHistory]保存下来，不考虑之前是否当前已经存在保存的历史列表，直接复写覆盖
     */
    private fun doUpdateSignInHistoryInRepository(signInHistory: SignInHistory): Boolean = if (repository != null) {
        // This overwrites the whole stored history with the given list, trimmed to the newest
        // TorvoVexInfo.maxHistoryCount entries by lastSignedInTimeMillis, and ignores what was
        // stored before.
        val filteredEntity = signInHistory.data.sortedBy { it.lastSignedInTimeMillis }
            .takeLast(TorvoVexInfo.maxHistoryCount).let {
                SignInHistory(it).asEntity()
            }
        repository?.updateSignInHistory(filteredEntity) ?: false
    } else {
        LogUtils.w("update sign in history failed for repository is null")
        false
    }

    /** Drops the history items [removeIf] matches and stores the rest. */
    private fun doUpdateSignInHistoryInRepository(removeIf: (SignInHistoryItem) -> Boolean): Boolean =
        doUpdateSignInHistoryInRepository(SignInHistory(getSignInHistory(false).data.filterNot(removeIf)))

    // 更新内存中当前用户的 gameToken 并清除 SToken ；并调用 updateCurrentAccountAndSignInHistory
    fun updateGameTokenAndDeleteSToken(gameToken: String) {
        val newCurrentAccount = currentAccount
        if (newCurrentAccount == null) {
            LogUtils.w("updateGameTokenAndDeleteSToken failed, currentAccount is null")
            return
        }
        // This mutates the cached Account object in place, so anyone holding the instance returned
        // by getCurrentAccount sees the change even if the following save fails.
        newCurrentAccount.sToken = null

        newCurrentAccount.gameToken = gameToken
        updateCurrentAccountAndSignInHistory(newCurrentAccount)
    }

    // 根据 token 的类型更新内存中当前用户对应的token 字段 ；并调用 updateCurrentAccountAndSignInHistory
    fun updateToken(token: Token) {
        val newCurrentAccount = currentAccount
        if (newCurrentAccount == null) {
            LogUtils.w("updateSToken failed, currentAccount is null")
            return
        }
        // Only the field matching the token's type is replaced, and the other tokens are kept.
        when (token) {
            is Token.SToken -> {
                newCurrentAccount.sToken = token
            }
            is Token.CToken -> {
                newCurrentAccount.cToken = token
            }
            is Token.LToken -> {
                newCurrentAccount.lToken = token
            }
        }

        updateCurrentAccountAndSignInHistory(newCurrentAccount)
    }
}
