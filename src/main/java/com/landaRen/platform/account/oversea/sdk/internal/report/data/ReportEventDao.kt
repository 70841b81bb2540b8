/*
 * Declares the Room queries on the report event table: insert, row count, and reading or deleting
 * the oldest rows, ordered by id.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ReportEventDao {

    @Insert
    fun insert(event: ReportEventDbEntity)

    @Query("SELECT COUNT(*) from $TABLE_NAME")
    fun count(): Int

    @Query("SELECT $COLUMN_NAME_EVENT from $TABLE_NAME ORDER BY $COLUMN_NAME_ID LIMIT :count")
    fun queryCountEvents(count: Int): List<String>

    /**
     * Selects the same oldest ids as queryCountEvents, so equal counts delete the rows just read.
     */
    @Query("DELETE FROM $TABLE_NAME WHERE $COLUMN_NAME_ID IN (SELECT $COLUMN_NAME_ID FROM $TABLE_NAME ORDER BY $COLUMN_NAME_ID LIMIT :count)")
    fun deleteOldestEvents(count: Int)
}
