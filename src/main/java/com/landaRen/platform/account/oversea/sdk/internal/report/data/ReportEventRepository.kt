/*
 * Wraps the report event DAO in a singleton that must be given a Context through init before other
 * calls. Until then, or if the database failed to build, each other operation logs an error and
 * either does nothing or returns an empty result. Exceptions from the DAO are caught and logged
 * rather than passed to callers. Calls run on the caller's thread, and Room rejects main-thread
 * queries by default.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data

import android.content.Context
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

internal object ReportEventRepository {

    private var db: ReportEventDatabase? = null

    fun init(context: Context) {
        // Uses the application context so the shared database keeps no reference to an activity.
        db = ReportEventDatabase.getInstance(context.applicationContext)
    }

    fun insert(event: String) {
        try {
            db?.reportEventDao()?.insert(ReportEventDbEntity(event))
                ?: LogUtils.e(
                    "Insert $event failed, db is null",
                    tag = "torvoVexNonUI/report/dataBase",
                )
        } catch (e: Exception) {
            LogUtils.e(
                "Insert $event failed, db is null",
                tag = "torvoVexNonUI/report/dataBase",
            )
        }
    }

    /**
     * A caught exception and a null database both yield 0, so callers cannot tell an empty table
     * from a failure.
     */
    fun count(): Int {
        return try {
            db?.reportEventDao()?.count()
        } catch (e: Exception) {
            LogUtils.e(
                "count() error,message=${e.message}",
                tag = "torvoVexNonUI/report/dataBase",
            )
            0
        } ?: run {
            LogUtils.e(
                "count() error, db is null",
                tag = "torvoVexNonUI/report/dataBase",
            )
            0
        }
    }

    fun deleteOldestEvents(count: Int) {
        try {
            db?.reportEventDao()?.deleteOldestEvents(count) ?: LogUtils.e(
                "deleteOldestEvents($count) failed, db is null",
                tag = "torvoVexNonUI/report/dataBase",
            )
        } catch (e: Exception) {
            LogUtils.e(
                "deleteOldestEvents($count) failed, message=${e.message}",
                tag = "torvoVexNonUI/report/dataBase",
            )
        }
    }

    /**
     * Returns up to count event strings, oldest first; a missing database, an error and an empty
     * table all give an empty list.
     */
    fun queryCountEvents(count: Int): List<String> {
        return try {
            db?.reportEventDao()?.queryCountEvents(count)
                ?: run {
                    LogUtils.e(
                        "queryCountEvents($count) failed, db is null",
                        tag = "torvoVexNonUI/report/dataBase",
                    )
                    listOf()
                }
        } catch (ex: Exception) {
            LogUtils.e(
                "queryCountEvents($count) failed, message=${ex.message}",
                tag = "torvoVexNonUI/report/dataBase",
            )
            listOf()
        }
    }
}
