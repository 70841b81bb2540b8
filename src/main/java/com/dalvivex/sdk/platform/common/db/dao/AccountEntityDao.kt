/*
 * Declares account persistence: saving or updating accounts, with a separate save and delete for
 * the guest account, and reading, counting or taking the first account filtered by one or several
 * integer type codes, with list queries ordered by login time; accounts can also be found, updated
 * or deleted by uid.
 */
package com.dalvivex.sdk.platform.common.db.dao

import com.dalvivex.sdk.platform.entity.AccountEntity

interface AccountEntityDao {
    fun saveOrUpdate(accountEntity: AccountEntity): AccountEntity

    fun saveGuestAccountEntity(accountEntity: AccountEntity): AccountEntity

    fun getAllByTypeOrderByLoginTime(type: Int): List<AccountEntity>?

    fun getAllByTypesOrderByLoginTime(vararg types: Int): List<AccountEntity>?

    fun count(type: Int): Long

    fun countByTypes(vararg types: Int): Long

    fun getFirstAccountEntityByType(type: Int): AccountEntity?

    fun getFirstAccountEntityByTypes(vararg types: Int): AccountEntity?

    fun getFirstAccountEntity(): AccountEntity?

    fun getFirstAccountEntityByUid(uid: String): AccountEntity?

    fun updateRealNameStatusByUid(isRealName: Boolean, uid: String)

    fun deleteByUid(uid: String?)

    fun deleteGuestAccountEntity()

    fun deleteById(id: Int)
}
