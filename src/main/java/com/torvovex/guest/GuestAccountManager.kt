/*
 * Keeps the guest account in two places: a preference store holding a login flag and a JSON copy
 * of the last guest record, and the in-memory guestAccountEntity. Saving sets the flag to true,
 * caches the record in memory, then writes the JSON history; clearing sets the flag to false and
 * drops the memory copy, while deleting removes only the JSON history. Readers take either the
 * memory copy or, through getGuestAccountEntity, the stored history only while the flag reads
 * true. Each method first checks m__m and, on a redirect for its index, returns the dispatched
 * result instead.
 */
package com.torvovex.guest

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.google.gson.Gson
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils
import com.dalvivex.sdk.platform.entity.AccountEntity

object GuestAccountManager {

    fun saveGuestAccount(guestAccountEntity: GuestAccountEntity): Boolean {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0, this, *arrayOf<Any>(
                        guestAccountEntity
                    )
                ) as Boolean
            }
        }
        // && short-circuits, so when the flag write fails the history is not written, although the
        // record has already been cached in memory unless no context was available.
        return updateGuestAccountLoginStatus(guestAccountEntity) && updateGuestAccountHistory(guestAccountEntity)
    }

    fun getGuestAccountEntityInMemory(): AccountEntity? {
        m__m?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(1, this, *ArrayHelper.EMPTY) as AccountEntity?
            }
        }
        // Reads only the cached record, which saveGuestAccount sets and clearGuestAccount and
        // migrateGuestAccountToCurrentAccount reset; null when nothing is cached.
        return guestAccountEntity?.toAccountEntity()
    }

    /**
     * 游客处于登录状态时返回历史记录中的游客账号
     */
    fun getGuestAccountEntity(): AccountEntity? {
        m__m?.let {
            if (it.isRedirect(2)) {
                return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as AccountEntity?
            }
        }
        // A false flag and an unreadable flag (null) both give null here, even if history JSON is
        // still stored.
        return if (getGuestAccountLoginStatus() == true) getGuestAccountHistory() else null
    }

    fun clearGuestAccountInMemory() {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, *ArrayHelper.EMPTY)
                return
            }
        }
        guestAccountEntity = null
    }

    fun clearGuestAccount(): Boolean {
        m__m?.let {
            if (it.isRedirect(4)) {
                return it.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Boolean
            }
        }
        return PreferenceUtils.saveBoolean(
            ComboApplication.getContext(),
            GuestConstant.SP_NAME,
            GuestConstant.SP_KEY_LOGIN_STATUS,
            false
        ).also {
            // Runs whatever the save returned, so memory is cleared even when the flag write
            // fails.
            clearGuestAccountInMemory()
        }
    }

    fun deleteGuestAccount() {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this, *ArrayHelper.EMPTY)
                return
            }
        }
        // Leaves the login flag untouched, so a true flag with no history makes
        // getGuestAccountEntity return null.
        PreferenceUtils.remove(
            ComboApplication.getContext(),
            GuestConstant.SP_NAME,
            GuestConstant.SP_KEY_GUEST_ACCOUNT
        )
    }

    /**
     * 只管读取历史数据
     */
    fun getGuestAccountHistory(): AccountEntity? {
        m__m?.let {
            if (it.isRedirect(6)) {
                return it.invocationDispatch(
                    6, this, *ArrayHelper.EMPTY
                ) as AccountEntity?
            }
        }
        return try {
            val guestAccountStr = PreferenceUtils.getString(
                ComboApplication.getContext(),
                GuestConstant.SP_NAME,
                GuestConstant.SP_KEY_GUEST_ACCOUNT
            ) ?: return null
            Gson().fromJson(guestAccountStr, GuestAccountEntity::class.java)?.toAccountEntity()
        } catch (e: Exception) {
            PassportLogUtil.e(
                "GuestAccountManager, getGuestAccountEntity error: ${e.message}",
                tag = "GuestAccountManager/getGuestAccountHistory"
            )
            null
        }
    }

    /**
     * 标记游客登录状态并写入历史记录，随后清除内存中的游客账号
     */
    fun migrateGuestAccountToCurrentAccount(guestAccountEntity: GuestAccountEntity) {
        m__m?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this, *arrayOf<Any>(guestAccountEntity))
                return
            }
        }
        updateGuestAccountLoginStatus(guestAccountEntity)
        updateGuestAccountHistory(guestAccountEntity)
        // Unlike saveGuestAccount, both write results are ignored and the memory copy ends up
        // null.
        clearGuestAccountInMemory()
    }

    /**
     * 当前账号登录历史使用
     */
    fun migrateGuestAccountToSignInHistory(guestAccountEntity: GuestAccountEntity) {
        m__m?.let {
            if (it.isRedirect(8)) {
                it.invocationDispatch(8, this, *arrayOf<Any>(guestAccountEntity))
                return
            }
        }
        // Writes history only; the login flag and the memory copy stay as they were.
        updateGuestAccountHistory(guestAccountEntity)
    }

    private fun getGuestAccountLoginStatus(): Boolean? {
        m__m?.let {
            if (it.isRedirect(9)) {
                return it.invocationDispatch(9, this, *ArrayHelper.EMPTY) as Boolean?
            }
        }
        return try {
            PreferenceUtils.getBoolean(
                ComboApplication.getContext(),
                GuestConstant.SP_NAME,
                GuestConstant.SP_KEY_LOGIN_STATUS
            )
        } catch (e: Exception) {
            PassportLogUtil.e(
                "GuestAccountHandler, getGuestAccountLoginStatus error: ${e.message}",
                tag = "GuestAccountManager/getGuestAccountLoginStatus"
            )
            null
        }
    }

    private fun updateGuestAccountLoginStatus(guestAccountEntity: GuestAccountEntity): Boolean {
        m__m?.let {
            if (it.isRedirect(10)) {
                return it.invocationDispatch(
                    10, this, *arrayOf<Any>(
                        guestAccountEntity
                    )
                ) as Boolean
            }
        }
        // Without an application context the method returns false before touching memory;
        // otherwise the record is cached even when the write reports failure.
        val isOperateSuccessful = PreferenceUtils.saveBoolean(
            ComboApplication.getContext() ?: return false,
            GuestConstant.SP_NAME,
            GuestConstant.SP_KEY_LOGIN_STATUS,
            true
        )
        guestAccountEntity.let {
            GuestAccountManager.guestAccountEntity = it
        }
        return isOperateSuccessful
    }

    private fun updateGuestAccountHistory(guestAccountEntity: GuestAccountEntity): Boolean {
        m__m?.let {
            if (it.isRedirect(11)) {
                return it.invocationDispatch(
                    11, this, *arrayOf<Any>(
                        guestAccountEntity
                    )
                ) as Boolean
            }
        }
        // A serialization error is logged and becomes null, which makes the method return false
        // without writing anything.
        val serializedResult = try {
            gson.toJson(guestAccountEntity)
        } catch (e: Exception) {
            PassportLogUtil.e(
                "GuestAccountHandler, saveGuestAccount error: ${e.message}",
                tag = "GuestAccountManager/updateGuestAccountHistory"
            )
            null
        } ?: return false
        return PreferenceUtils.saveString(
            ComboApplication.getContext() ?: return false,
            GuestConstant.SP_NAME,
            GuestConstant.SP_KEY_GUEST_ACCOUNT,
            serializedResult
        )
    }

    @JvmField
    val gson: Gson = Gson()

    /**
     * 游客账号参数（内存中维持一份）
     */
    @JvmField
    var guestAccountEntity: GuestAccountEntity? = null

    @JvmField
    var m__m: RuntimeDirector? = null
}
