/*
 * Keeps the current account, the last signed-in username and the sign-in history as strings in
 * SharedPreferences, and uses Gson to turn entities into JSON and back. Every method copes with a
 * null preferences object: readers then return null, an empty string or an empty history, and
 * writers return false or null. Writes use apply(), so they are queued rather than confirmed. A
 * true result only means preferences existed and serialization succeeded.
 */
package com.landaren.platform.account.oversea.sdk.data.local

import android.content.SharedPreferences
import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalAccountEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.SignInHistoryEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.SignInHistoryItemEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.LoginType

internal class AccountRepository(
    private val sharedPreferences: SharedPreferences?,
) {

    companion object {
        private const val KEY_CURRENT_ACCOUNT = "porte_os_current_account_key"

        private const val KEY_HISTORY_ACCOUNT_LIST = "porte_os_history_account_list_key"

        private const val KEY_LAST_SIGNED_IN_USERNAME = "porte_os_last_signed_in_username_key"
    }

    fun getCurrentAccount(): LocalAccountEntity? {
        var entity: LocalAccountEntity? = null
        // A missing key or null preferences gives null or an empty string, so the method returns
        // null without parsing.
        val currentAccountJsonStr = sharedPreferences?.getString(KEY_CURRENT_ACCOUNT, "")
        if (!currentAccountJsonStr.isNullOrEmpty()) {
            // Malformed JSON is logged and swallowed, which leaves the result null.
            try {
                entity = Gson()
                    .fromJson(currentAccountJsonStr, LocalAccountEntity::class.java)
            } catch (e: Exception) {
                LogUtils.e("Error in currentAccount(), deserialization failed", e, tag = "torvoVexNonUI/accountRepository/restore")
            }
        }

        return entity
    }

    fun getLastSignedInUserName() : String {
        // Gives an empty string both when preferences are null and when nothing was saved.
        return sharedPreferences?.getString(KEY_LAST_SIGNED_IN_USERNAME, "") ?: ""
    }

    fun updateCurrentAccount(accountEntity: LocalAccountEntity): Boolean {

        // A serialization exception becomes null, so the single null check below handles both
        // failure paths.
        val needSerializedStr = try {
            Gson().toJson(accountEntity)
        } catch (e: Exception) {
            null
        }

        if (null == needSerializedStr) {
            LogUtils.e("Error updateCurrentAccountAndSignInHistory, json conversion failed", tag = "torvoVexNonUI/json")
            return false
        }

        return doUpdateCurrentAccount(needSerializedStr)
    }

    fun clearCurrentAccount(): Boolean {
        // Writes an empty string instead of removing the key, and getCurrentAccount treats that
        // the same as no account.
        return doUpdateCurrentAccount("")
    }

    fun clearLastSignedInUserName(): Boolean {

        val sp = sharedPreferences
        return if (null != sp) {
            // Removes the key rather than blanking it, so the getter falls back to its
            // empty-string default.
            sp.edit().remove(KEY_LAST_SIGNED_IN_USERNAME).apply()
            true
        } else {
            LogUtils.e("clearLastSignedInUserName failed as sp is null", tag = "torvoVexNonUI/accountRepository/getSignedInAccount")
            false
        }
    }

    fun saveLastSignedInUserName(username: String): String? {

        val sp = sharedPreferences
        // Returns the username that was saved on success, or null when preferences are missing.
        return if (null != sp) {
            sp.edit().putString(KEY_LAST_SIGNED_IN_USERNAME, username).apply()
            LogUtils.d("saveLastSignedInUserName succeed, username=$username")
            username
        } else {
            LogUtils.e("saveLastSignedInUserName failed as sp is null", tag = "torvoVexNonUI/accountRepository/getSignedInAccount")
            null
        }
    }

    fun updateSignInHistory(history: SignInHistoryEntity): Boolean {

        val json = try {
            Gson().toJson(history)
        } catch (e: Exception) {
            LogUtils.e("updateSignInHistory failed toJson", throwable = e, tag = "torvoVexNonUI/json")
            return false
        }

        return if (null != json) {
            val sp = sharedPreferences
            // Unlike the other writers, this branch returns false for null preferences without
            // logging anything.
            if (null != sp) {
                sp.edit().putString(KEY_HISTORY_ACCOUNT_LIST, json).apply()
                LogUtils.d("update sign in history success, str=$json")
                return true
            } else {
                false
            }
        } else {
            false
        }
    }

    fun getSignInHistory(excludeThirdPartyAccountEntity: Boolean = true): SignInHistoryEntity {
        // A null default here separates a missing key, which returns early, from stored text that
        // still has to be parsed.
        val jsonStr = sharedPreferences?.getString(KEY_HISTORY_ACCOUNT_LIST, null)

        if (null == jsonStr) {
            LogUtils.d("json str is null, sp is null: ${sharedPreferences == null}")
            return SignInHistoryEntity.empty()
        }

        return try {
            val entity = Gson().fromJson(jsonStr, SignInHistoryEntity::class.java)

            // An item is dropped only when exclusion is requested and its login type is
            // third-party. With excludeThirdPartyAccountEntity false, every item is kept.
            val filterCondition: (SignInHistoryItemEntity?) -> Boolean = { item ->
                val loginType = LoginType.fromName(item?.accountEntity?.loginType)
                excludeThirdPartyAccountEntity && loginType.isThirdParty()
            }

            // Items that remain are put newest first by lastSignedInTimeMillis, so times 100, 300
            // and 200 become 300, 200 and 100. A null parse result or null data list gives an
            // empty history.
            entity?.data?.filterNot { item ->
                filterCondition(item)
            }?.sortedByDescending { eachItem ->
                eachItem.lastSignedInTimeMillis
            }?.let {
                SignInHistoryEntity(data = it)
            } ?: SignInHistoryEntity.empty()
        } catch (exception: Exception) {
            LogUtils.e("convert to LocalSignInHistoryEntity failed", tag = "torvoVexNonUI/json")
            SignInHistoryEntity.empty()
        }
    }

    /**
     * Both update and clear go through here, so both log and return false when preferences are
     * null.
     */
    private fun doUpdateCurrentAccount(jsonStr: String): Boolean {
        val sp = sharedPreferences
        return if (null != sp) {
            sp.edit().putString(KEY_CURRENT_ACCOUNT, jsonStr).apply()
            LogUtils.d("updateCurrentAccount succeed, str=$jsonStr")
            true
        } else {
            LogUtils.e("updateCurrentAccount failed as sp is null", tag = "torvoVexNonUI/accountRepository/update")
            false
        }
    }
}
