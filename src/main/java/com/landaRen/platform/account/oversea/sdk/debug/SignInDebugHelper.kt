/*
 * Keeps debug feature flags, set together through init, and stores recently used username/password
 * pairs in a private SharedPreferences file. Each username is its own key holding the password. A
 * companion key, the username with the time_ prefix, holds the save time in milliseconds.
 * saveAccount prunes older pairs before writing. The pruning and getHistoryAccounts both split
 * stored entries by that prefix and sort them newest first with the same comparator. When there is
 * no application context, saving does nothing and the history is empty.
 */
package com.landaren.platform.account.oversea.sdk.debug

import android.content.Context
import android.content.SharedPreferences
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.manager.callback.ICloseCaptchaFlagProvider
import timber.log.Timber

object SignInDebugHelper {

    const val TAG = "SignInDebugHelper"

    var enableDebugUtils: Boolean = false

    var enableUiSwitch: Boolean = false

    var enableUiV2: Boolean = false

    var enableGoogleSignInSwitch: Boolean = false

    var enableCredential: Boolean = false

    var closeCaptchaFlagProvider: ICloseCaptchaFlagProvider? = null

    @JvmStatic
    fun init(
        closeCaptchaFlagProvider: ICloseCaptchaFlagProvider?,
        enableDebugUtils: Boolean,
        enableUiSwitch: Boolean,
        enableUiV2: Boolean,
        enableGoogleSignInSwitch: Boolean,
        enableCredential: Boolean,
    ) {
        this.closeCaptchaFlagProvider = closeCaptchaFlagProvider
        this.enableDebugUtils = enableDebugUtils
        this.enableUiSwitch = enableUiSwitch
        this.enableUiV2 = enableUiV2
        this.enableGoogleSignInSwitch = enableGoogleSignInSwitch
        this.enableCredential = enableCredential
    }

    private const val SP_ACCOUNT_FILE_NAME = "signin_account_debug"

    private const val PREFIX_TIMESTAMP = "time_"

    /**
     * This counts stored entries, not accounts. Each account takes two keys, so 20 entries means
     * 10 accounts.
     */
    private const val MAX_SIZE = 20

    private fun getAccountTimestampKey(username: String): String {
        return PREFIX_TIMESTAMP + username
    }

    /**
     * Returns null while TorvoVexInfo has no application context, and callers then skip their
     * work.
     */
    private fun getAccountSP(): SharedPreferences? {
        return TorvoVexInfo.applicationContext?.getSharedPreferences(
            SP_ACCOUNT_FILE_NAME,
            Context.MODE_PRIVATE
        )
    }

    fun saveAccount(username: String, password: String) {
        // Without preferences there is nowhere to write, so the save is dropped.
        val editor = getAccountSP()?.edit() ?: return

        // Re-saving a username drops its old pair so that the new timestamp replaces it. These
        // removals are only queued on this editor until the apply below.
        if (getAccountSP()?.contains(username) == true) {
            // Already exists, remove firstly
            editor.remove(username)
            editor.remove(getAccountTimestampKey(username))
            Timber.d("username: $username is already exist, first remove it.")
        }

        // This runs before this editor is applied, so it counts entries as they are currently
        // stored, including any pair just queued for removal.
        checkAndRemoveRedundant()

        editor.putString(username, password)
            .putLong(getAccountTimestampKey(username), System.currentTimeMillis())
            .apply()

        Timber.d("username: $username is added.")
    }

    fun getHistoryAccounts(): List<DebugAccount> {
        val accounts = mutableListOf<DebugAccount>()
        // key: timestamp key of the account, value: saved time
        val timeStampMap = hashMapOf<String, Long>()
        getAccountSP()?.all?.forEach {
            if (it.key.startsWith(PREFIX_TIMESTAMP)) {
                // Any key starting with the prefix is read as a timestamp, so its stored value
                // must be a Long.
                timeStampMap[it.key] = it.value as Long
            } else {
                val account = DebugAccount(it.key, it.value as String)
                accounts.add(account)
            }
        }


        // An account with no matching timestamp counts as 0 and sorts last.
        return accounts.sortedWith(debugAccountComparator(timeStampMap))
    }

    private fun checkAndRemoveRedundant() {
        val accountSP = getAccountSP() ?: return
        val allEntries = accountSP.all ?: return
        val accounts = mutableListOf<DebugAccount>()
        // key: timestamp key of the account, value: saved time
        val timeStampMap = hashMapOf<String, Long>()
        // Pruning starts at 20 entries (10 accounts) and keeps sorted indices 0 to 8, the nine
        // newest. For example, with 10 accounts only index 9, the oldest, is removed, which leaves
        // room for the one being saved.
        if (allEntries.size >= MAX_SIZE) {
            allEntries.forEach {
                if (it.key.startsWith(PREFIX_TIMESTAMP)) {
                    timeStampMap[it.key] = it.value as Long
                } else {
                    val account = DebugAccount(it.key, it.value as String)
                    accounts.add(account)
                }
            }

            val sorted = accounts.sortedWith(debugAccountComparator(timeStampMap))

            val editor = accountSP.edit()
            for (i in MAX_SIZE / 2 - 1 until sorted.size) {
                editor.remove(sorted[i].username)
                editor.remove(getAccountTimestampKey(sorted[i].username))
            }
            editor.apply()
        }
    }

    // Newest accounts first
    private fun debugAccountComparator(
        timeMap: HashMap<String, Long>
    ) = Comparator<DebugAccount> { p0: DebugAccount?, p1: DebugAccount? ->
        val p1Timestamp = timeMap[getAccountTimestampKey(p1!!.username)] ?: 0L
        // Comparing p1 against p0 reverses the natural order, so larger (newer) timestamps come
        // first.
        val p0Timestamp = timeMap[getAccountTimestampKey(p0!!.username)] ?: 0L
        p1Timestamp.compareTo(p0Timestamp)
    }
}
