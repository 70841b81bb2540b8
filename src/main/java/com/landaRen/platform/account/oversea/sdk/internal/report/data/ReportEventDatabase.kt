/*
 * Defines the Room database that holds report events, plus the table and column names reused by
 * the entity and the query strings. The database is built lazily and shared as one instance per
 * process. Callers get it through getInstance, which returns null if building fails.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

internal const val TABLE_NAME = "porte_os_report_module_record"
internal const val COLUMN_NAME_ID = "id"
internal const val COLUMN_NAME_EVENT = "event"

@Database(
    entities = [ReportEventDbEntity::class],
    version = 1,
    exportSchema = false,
)
internal abstract class ReportEventDatabase : RoomDatabase() {

    abstract fun reportEventDao(): ReportEventDao

    companion object {

        private const val DB_FILE_NAME = "report_event.db"

        @Volatile
        private var instance: ReportEventDatabase? = null

        fun getInstance(context: Context): ReportEventDatabase? {
            // The volatile field is read without a lock, and only a miss enters synchronized and
            // checks again, so concurrent first calls build one database when building succeeds.
            return instance ?: synchronized(this) {
                // A failed build stores null, so the next call tries to build again.
                instance ?: buildDatabase(context).also {
                    instance = it
                }
            }
        }

        private fun buildDatabase(context: Context): ReportEventDatabase? {
            return try {
                Room.databaseBuilder(
                    context,
                    ReportEventDatabase::class.java,
                    DB_FILE_NAME,
                ).build()
            } catch (e: Exception) {
                LogUtils.e("buildDatabase failed for ${e.message}", tag = "torvoVexNonUI/report/dataBase")
                null
            }
        }
    }
}
