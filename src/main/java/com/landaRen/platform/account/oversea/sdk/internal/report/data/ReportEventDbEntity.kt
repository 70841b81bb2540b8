/*
 * Room entity for one stored report event string; an id of 0 lets Room assign the next generated
 * key on insert.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = TABLE_NAME)
data class ReportEventDbEntity (
    @ColumnInfo(name = COLUMN_NAME_EVENT)
    val event: String,
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_NAME_ID)
    var id: Long = 0
}
