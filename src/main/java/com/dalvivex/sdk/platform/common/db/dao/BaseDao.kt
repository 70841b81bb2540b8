/*
 * Keeps one shared DbUtils handle for DAO subclasses and migrates the database when its stored
 * version is old. The upgrade callback first adds missing columns to the AccountEntity and
 * GoogleOrder tables by comparing each class's fields with the live table's columns. For older
 * versions it then encrypts the existing rows of those tables in place.
 */
package com.dalvivex.sdk.platform.common.db.dao

import android.text.TextUtils

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.db.DbUtils
import com.landaRen.support.db.annotation.Column
import com.landaRen.support.db.table.Table
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.db.rule.SecurityRule
import com.dalvivex.sdk.platform.constants.Keys
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder

import java.lang.reflect.Modifier

open class BaseDao {
    companion object {
        /**
         * Created by getDBUtils when the companion loads; setMDBUtils can replace it, null
         * included.
         */
        @JvmField
        protected var mDBUtils: DbUtils? = getDBUtils()

        fun setMDBUtils(dbUtils: DbUtils?) {
            mDBUtils = dbUtils
        }

        /**
         * When the stored handle is null, a new DbUtils is built and returned but not stored, so
         * every such call builds another one.
         */
        fun getMDBUtils(): DbUtils {
            return mDBUtils ?: getDBUtils()
        }

        private fun getDBUtils(): DbUtils {
            val dbUtils = DbUtils.create(
                ComboApplication.getContext(),
                "mihoyo_account_os",
                Keys.DB_VERSION
            ) { db, oldVersion, newVersion ->
                LogUtils.d("database upgrade from $oldVersion to $newVersion")
                // Column migration runs first, so the tables already have the current mapped
                // columns when encrypted rows are saved back.
                if (oldVersion < Keys.DB_VERSION) {
                    updateTables(db)
                }

                // Encryption runs only for a stored version below DB_VERSION_ENCRYPT, so a
                // database at or past that version is not encrypted again.
                if (oldVersion < Keys.DB_VERSION_ENCRYPT) {
                    encryptTables(db)
                }
            }
            return dbUtils
        }

        private fun encryptTables(dbUtils: DbUtils) {
            encryptTable(dbUtils, AccountEntity::class.java)
            encryptTable(dbUtils, GoogleOrder::class.java)
        }

        /**
         * Only rows implementing SecurityRule are touched: encrypt changes the row object and
         * saveOrUpdate writes it back. A missing table or a null or empty result does nothing. A
         * row whose encrypt or save throws is deleted.
         */
        private fun encryptTable(dbUtils: DbUtils, clazz: Class<*>) {
            if (dbUtils.tableIsExist(clazz)) {
                val valueList: List<*>? = dbUtils.findAll(clazz)
                if (!valueList.isNullOrEmpty()) {
                    valueList.forEach {
                        if (it is SecurityRule<*>) {
                            try {
                                it.encrypt()
                                dbUtils.saveOrUpdate(it)
                            } catch (e: Exception) {
                                LogUtils.d("encryptTable failed: clazz $clazz", e)
                                //没成功就尝试删除了
                                dbUtils.delete(it)
                            }
                        }
                    }
                }
            }
        }

        private fun updateTables(dbUtils: DbUtils) {
            updateTable(dbUtils, AccountEntity::class.java)
            updateTable(dbUtils, GoogleOrder::class.java)
        }

        /**
         * Only adds columns with ALTER TABLE; it never drops or retypes one. Any exception is
         * logged and stops work on this table only.
         */
        private fun <T : Any> updateTable(dbUtils: DbUtils, clazz: Class<T>) {
            try {
                if (dbUtils.tableIsExist(clazz)) {
                    val table = Table.get(dbUtils, clazz)
                    val tableName = table.tableName
                    LogUtils.d("BaseDao: Updating $tableName")
                    val sql = "select * from $tableName"
                    val existColumnNames = mutableListOf<String>()
                    val cursor = dbUtils.execQuery(sql)
                    val columnCount = cursor.columnCount
                    for (i in 0 until columnCount) {
                        LogUtils.i("BaseDao: find in table push_info column " + cursor.getColumnName(i))
                        val columnName = cursor.getColumnName(i)
                        existColumnNames.add(columnName)
                    }
                    cursor.close()
                    clazz.declaredFields.forEach {
                        it.isAccessible = true
                        // A Kotlin val property has a final backing field, so only var properties
                        // can gain a column.
                        if (Modifier.isStatic(it.modifiers) || Modifier.isFinal(it.modifiers)) {
                            return@forEach
                        }
                        // Uses the field name unless a Column annotation supplies a non-empty
                        // column value.
                        var columnName = it.name
                        it.declaredAnnotations.forEach { anno ->
                            if (anno is Column) {
                                if (!TextUtils.isEmpty(anno.column)) {
                                    columnName = anno.column
                                }
                                return@forEach
                            }
                        }
                        if (!TextUtils.isEmpty(columnName) && !existColumnNames.contains(
                                columnName
                            )
                        ) {
                            // Only primitive boolean, int and long map to INTEGER, primitive float
                            // and double to REAL, and String to TEXT. Boxed or other types add
                            // nothing. For example, a missing var String field named note yields
                            // "alter table <table> add note TEXT".
                            val fieldType = it.type
                            var columnType = ""
                            when {
                                fieldType == Boolean::class.javaPrimitiveType ||
                                        fieldType == Int::class.javaPrimitiveType ||
                                        fieldType == Long::class.javaPrimitiveType -> {
                                    columnType = "INTEGER"
                                }
                                fieldType == Float::class.javaPrimitiveType ||
                                        fieldType == Double::class.javaPrimitiveType -> {
                                    columnType = "REAL"
                                }
                                fieldType == String::class.java -> {
                                    columnType = "TEXT"
                                }
                            }
                            if (!TextUtils.isEmpty(columnType)) {
                                val alterSql =
                                    "alter table $tableName add $columnName $columnType "
                                dbUtils.execNonQuery(alterSql)
                                LogUtils.i("BaseDao: exec sql: $alterSql")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.d("BaseDao: updateTable failed with $clazz", e)
            }
        }
    }
}
