/*
 * Stores and reads AccountEntity rows through the inherited mDBUtils, encrypting a copy of each
 * entity before writing and decrypting rows after reading, so callers handle plain values. Queries
 * build a Selector on type, uid or login_account. Queries over several types put the first type in
 * where and each later type in or. Every method first asks the shared static m__m whether its own
 * index is redirected; if so, the call goes to invocationDispatch and that result is returned.
 * Encrypt and decrypt errors caught inside the methods are logged, and the method then returns
 * null or the input entity.
 */
package com.dalvivex.sdk.platform.common.db.daoImpl

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.AESUtils
import com.landaRen.support.db.sqlite.Selector
import com.landaRen.support.db.sqlite.WhereBuilder
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.entity.AccountEntity

/**
 * The DAO methods share mDBUtils from BaseDao, and most of them do nothing or return 0 or null
 * when it is null.
 */
class AccountEntityDaoImpl : BaseDao(), AccountEntityDao {

    /**
     * Counts rows whose type matches any of the given types; with no types no where condition is
     * added to the selector.
     */
    override fun countByTypes(vararg types: Int): Long {
        // Redirect check used by every method: index 0 here, and each later method has its own
        // index up to 14, passing its arguments in order.
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, types) as Long
            }
        }

        if (mDBUtils == null) {
            return 0L
        }
        val selector = Selector.from(AccountEntity::class.java)
        // For types (1, 3) this builds where type = 1, then or type = 3.
        for (i in types.indices) {
            if (i == 0) {
                selector.where("type", "=", types[i])
            } else {
                selector.or("type", "=", types[i])
            }
        }
        return mDBUtils!!.count(selector)
    }

    override fun count(type: Int): Long {
        m__m?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(1, this, type) as Long
            }
        }

        if (mDBUtils == null) {
            return 0L
        }
        return mDBUtils!!.count(
            Selector.from(AccountEntity::class.java)
                .where("type", "=", type)
        )
    }

    /**
     * Returns the first row of the given type ordered by login_time with the flag true, decrypted;
     * a decrypt exception gives null rather than propagating.
     */
    override fun getFirstAccountEntityByType(type: Int): AccountEntity? {
        m__m?.let {
            if (it.isRedirect(2)) {
                return it.invocationDispatch(2, this, type) as AccountEntity?
            }
        }

        return try {
            mDBUtils?.findFirst(
                Selector.from(AccountEntity::class.java).where(
                    "type", "=", type
                ).orderBy("login_time", true)
            )?.let {
                it.decrypt()
            }
        } catch (e: Exception) {
            LogUtils.d("getFirstAccountByType fail because decrypt fail,and type is $type", e)
            null
        }
    }

    override fun saveOrUpdate(accountEntity: AccountEntity): AccountEntity {
        m__m?.let {
            if (it.isRedirect(3)) {
                return it.invocationDispatch(3, this, accountEntity) as AccountEntity
            }
        }
        try {
            // Only the clone is encrypted, so the caller's object keeps its plain fields.
            val entity = accountEntity.clone().apply { encrypt() }
            // Matches on the login_account of the encrypted clone, which is the form the rows were
            // written in.
            val recordInDb = mDBUtils?.findFirst(
                Selector.from(AccountEntity::class.java)
                    .where("login_account", "=", entity.loginAccount)
            ) as AccountEntity?
            if (recordInDb == null) {
                // 说明不存在该账号  save
                mDBUtils?.saveBindingId(entity)
                // Copies the id assigned on save back to the caller's object, so the returned
                // entity identifies its row.
                accountEntity.id = entity.id
            } else {
                // 说明已经存在该 账号  update
                accountEntity.id = recordInDb.id
                // The clone carries the existing row's id so update writes to that row.
                entity.id = recordInDb.id
                mDBUtils?.update(entity)
            }
        } catch (e: Exception) {
            // On failure the input is still returned, and its id may be unset if no row was found
            // or saved.
            LogUtils.d("saveOrUpdate fail because encrypt fail,and account is $accountEntity", e)
        }
        return accountEntity
    }

    override fun getAllByTypeOrderByLoginTime(type: Int): MutableList<AccountEntity>? {
        m__m?.let {
            if (it.isRedirect(4)) {
                return it.invocationDispatch(4, this, type) as MutableList<AccountEntity>?
            }
        }
        // A null mDBUtils gives a null list, which getDecryptedList turns into null.
        val encryptedList = mDBUtils?.findAll(
            Selector.from(AccountEntity::class.java)
                .where("type", "=", type)
                .orderBy("login_time", true)
        ) as List<AccountEntity>?
        return getDecryptedList(encryptedList)
    }

    /**
     * Saves the guest account, reusing the id of an existing guest row if one is found.
     */
    override fun saveGuestAccountEntity(accountEntity: AccountEntity): AccountEntity {
        m__m?.let {
            if (it.isRedirect(5)) {
                return it.invocationDispatch(5, this, accountEntity) as AccountEntity
            }
        }
        try {
            val recordInDb = mDBUtils?.findFirst(
                Selector.from(AccountEntity::class.java)
                    .where("type", "=", AccountEntity.TYPE_GUEST)
            ) as AccountEntity?

            if (recordInDb != null) {
                // Setting the id before cloning lets the clone, and the saved row, carry the
                // existing guest row's id.
                accountEntity.id = recordInDb.id
            }
            val entity = accountEntity.clone()
            // encrypt() returns the entity that is saved, and it acts on the clone only.
            mDBUtils?.saveOrUpdate(entity.encrypt())
        } catch (e: Exception) {
            LogUtils.d("saveGuestAccount fail because encrypt fail,and account is $accountEntity", e)
        }
        return accountEntity
    }

    override fun deleteById(id: Int) {
        m__m?.let {
            if (it.isRedirect(6)) {
                it.invocationDispatch(6, this, id)
                return
            }
        }
        mDBUtils?.deleteById(AccountEntity::class.java, id)
    }

    /**
     * Deletes rows by uid; a null uid does nothing.
     */
    override fun deleteByUid(uid: String?) {
        m__m?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this, uid)
                return
            }
        }
        uid?.let {
            // The uid is encrypted first because the uid column is matched against the encrypted
            // value, as in getFirstAccountEntityByUid.
            val encryptedUid = AESUtils.encrypt(ComboApplication.getContext(), uid)
            mDBUtils?.delete(AccountEntity::class.java, WhereBuilder.b("uid", "=", encryptedUid))
        }
    }

    /**
     * Like getFirstAccountEntityByType but across all types.
     */
    override fun getFirstAccountEntity(): AccountEntity? {
        m__m?.let {
            if (it.isRedirect(8)) {
                // Methods without arguments pass the empty array from ArrayHelper.
                return it.invocationDispatch(8, this, *ArrayHelper.EMPTY) as AccountEntity?
            }
        }
        return try {
            mDBUtils?.findFirst(
                Selector.from(AccountEntity::class.java).orderBy("login_time", true)
            )?.let {
                it.decrypt()
            }
        } catch (e: Exception) {
            LogUtils.d("getFirstAccount fail because decrypt fail", e)
            null
        }
    }

    override fun deleteGuestAccountEntity() {
        m__m?.let {
            if (it.isRedirect(9)) {
                it.invocationDispatch(9, this, *ArrayHelper.EMPTY)
                return
            }
        }
        // Removes every row whose type is TYPE_GUEST.
        mDBUtils?.delete(AccountEntity::class.java, WhereBuilder.b("type", "=", AccountEntity.TYPE_GUEST))
    }

    /**
     * Sets is_real_name on the rows whose stored uid equals the encrypted uid, using a raw SQL
     * statement.
     */
    override fun updateRealNameStatusByUid(isRealName: Boolean, uid: String) {
        m__m?.let {
            if (it.isRedirect(10)) {
                it.invocationDispatch(10, this, isRealName, uid)
                return
            }
        }
        try {
            // the encrypted uid is a text value, so it is quoted and escaped
            mDBUtils?.execNonQuery("UPDATE mihoyoSdkAccount SET  is_real_name=$isRealName  where uid='${
                AESUtils.encrypt(
                    ComboApplication.getContext(),
                    uid
                )?.replace("'", "''")
            }'")
        } catch (e: Exception) {
            LogUtils.d("updateRealNameStatusByUid fail because encrypt maybe fail ,and uid is $uid", e)
        }
    }

    override fun getFirstAccountEntityByUid(uid: String): AccountEntity? {
        m__m?.let {
            if (it.isRedirect(11)) {
                return it.invocationDispatch(11, this, uid) as AccountEntity?
            }
        }
        // Without a database this returns null and skips encrypting the uid.
        return if (mDBUtils != null) {
            try {
                val encryptedUid = AESUtils.encrypt(ComboApplication.getContext(), uid)
                // Logs only the encrypted form of the uid on the success path; the failure log
                // below includes the plain uid.
                LogUtils.d("getFirstAccountByUid encryptedUid $encryptedUid")
                mDBUtils?.findFirst(
                    Selector.from(AccountEntity::class.java)
                        .where("uid", "=", encryptedUid)
                        .orderBy("login_time", true)
                )?.let {
                    it.decrypt()
                }
            } catch (e: Exception) {
                LogUtils.d("getFirstAccountByUid fail because encrypt uid or decrypt account maybe fail,and uid is $uid", e)
                null
            }
        } else null
    }

    /**
     * Same type chain as countByTypes, but returns the first decrypted row ordered by login_time.
     */
    override fun getFirstAccountEntityByTypes(vararg types: Int): AccountEntity? {
        m__m?.let {
            if (it.isRedirect(12)) {
                return it.invocationDispatch(12, this, types) as AccountEntity?
            }
        }
        return try {
            val selector = Selector.from(AccountEntity::class.java)
            for (i in types.indices) {
                if (i == 0) {
                    selector.where("type", "=", types[i])
                } else {
                    selector.or("type", "=", types[i])
                }
            }
            selector.orderBy("login_time", true)
            mDBUtils?.findFirst(selector)?.let {
                it.decrypt()
            }
        } catch (e: Exception) {
            // types is an IntArray, so the message shows the array reference, not its values.
            LogUtils.d("getFirstAccountByTypes fail because decrypt maybe fail,and types is $types", e)
            null
        }
    }

    /**
     * Same selector as getFirstAccountEntityByTypes, returning every row after decryption and
     * removal of duplicates.
     */
    override fun getAllByTypesOrderByLoginTime(vararg types: Int): MutableList<AccountEntity>? {
        m__m?.let {
            if (it.isRedirect(13)) {
                return it.invocationDispatch(13, this, types) as MutableList<AccountEntity>?
            }
        }
        val selector = Selector.from(AccountEntity::class.java)
        for (i in types.indices) {
            if (i == 0) {
                selector.where("type", "=", types[i])
            } else {
                selector.or("type", "=", types[i])
            }
        }
        selector.orderBy("login_time", true)
        val encryptedList = mDBUtils?.findAll(selector) as List<AccountEntity>?
        return getDecryptedList(encryptedList)
    }

    /**
     * Decrypts each row and keeps only the first row seen for each decrypted uid, preserving query
     * order.
     */
    private fun getDecryptedList(encryptedList: List<AccountEntity>?): MutableList<AccountEntity>? {
        m__m?.let {
            if (it.isRedirect(14)) {
                return it.invocationDispatch(14, this, encryptedList) as MutableList<AccountEntity>?
            }
        }

        if (!encryptedList.isNullOrEmpty()) {
            val decryptedList = mutableListOf<AccountEntity>()
            // A set of uids already added, despite the name.
            val removeSameAccountMap = hashSetOf<String>()
            for (encryptedAccount in encryptedList) {
                try {
                    val decryptedAccount = encryptedAccount.decrypt()
                    // add returns false for a uid already seen; rows with uids A, B, A give the
                    // list [A, B].
                    if (removeSameAccountMap.add(decryptedAccount.uid)) {
                        decryptedList.add(decryptedAccount)
                    }
                } catch (e: Exception) {
                    // A row that fails to decrypt is skipped, and the loop goes on with the rest.
                    LogUtils.d("getDecryptedList ignore  encryptedAccount  that decrypt fail,and it is $encryptedAccount ", e)
                }
            }
            LogUtils.d("getDecryptedList decryptedList is $decryptedList")
            return decryptedList
        }
        // Null or empty input gives null, while a non-empty input whose rows all fail to decrypt
        // gives an empty list.
        return null
    }

    companion object {
        /**
         * JvmField exposes this as a static field; while it stays null, each method runs its own
         * body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
