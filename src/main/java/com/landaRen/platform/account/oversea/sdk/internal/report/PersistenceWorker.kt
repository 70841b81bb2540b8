/*
 * Stores tracking records locally on a dedicated background thread and keeps a separate in-memory
 * FIFO list of records. recordEvent encrypts a JSON string on the caller's thread and then posts
 * it to the handler. Before each insert, the handler trims the repository if it is over its limit.
 * deleteReportedEvents posts a deletion of the oldest rows to the same thread, so inserts and
 * deletes run in the order they were posted. init must run before either method is called, because
 * the handler is lateinit.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import androidx.annotation.Keep
import com.landaren.platform.account.oversea.sdk.internal.report.data.ReportEventRepository
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.ReportRemoteEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.CryptoUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.utilities.FIFOCache

@Keep
internal object PersistenceWorker {
    private const val PERSISTENCE = 1
    private const val DELETE = 2
    private const val CACHE_CAP = 100
    /**
     * Assigned only in initReportThread. recordEvent catches the exception thrown when it is still
     * unset, but deleteReportedEvents does not.
     */
    private lateinit var sHandler: Handler
    /**
     * The record count above which the oldest records are removed before an insert.
     */
    private var persistenceLimitation = 500 // 本地最大埋点存储条数
    private var deprecatedPercentage = 10 // 当数据量达到最大值后，淘汰最旧的n%的数据(default is 10%)

    /**
     * 最多缓存 100 条埋点
     */
     val memCacheForUpload = FIFOCache<ReportRemoteEntity>(CACHE_CAP)

    fun init() {
        initReportThread()
    }

    /**
     * create a new thread on which handling the report event
     */
    private fun initReportThread() {
        val handlerThread = HandlerThread("persistence-thread")
        handlerThread.start()
        sHandler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    PERSISTENCE -> {
                        // This runs on the persistence thread, so repository count, delete and
                        // insert calls never overlap with each other here.
                        persistenceRecord((msg.obj as InsertMsgObject).detail)
                    }
                    DELETE -> {
                        ReportEventRepository.deleteOldestEvents((msg.obj as DeleteMsgObject).count)
                    }
                }
            }
        }
    }

    fun recordEventInMemoryCache(event: ReportRemoteEntity) {
        memCacheForUpload.add(event)
    }

    fun getEventInMemoryCache(): MutableList<ReportRemoteEntity> {
        return memCacheForUpload.all
    }

    fun clearEventMemoryCache() {
        memCacheForUpload.clear()
    }

    fun recordEvent(event: String) {
        try {
            val encryptStr = CryptoUtils.encrypt(event)
            // A null encryption result throws at the !!. Like any other exception in this block,
            // it is logged and the record is dropped.
            val message = obtainMessage(PERSISTENCE, InsertMsgObject(encryptStr!!))
            sHandler.sendMessage(message)
        } catch (e: Exception) {
            LogUtils.w("recordEvent err: $e")
            e.printStackTrace()
        }
    }

    /**
     * count is passed straight to the repository on the background thread, with no clamping.
     */
    fun deleteReportedEvents(count: Int) {
        val message = obtainMessage(DELETE, DeleteMsgObject(count))
        sHandler.sendMessage(message)
    }

    private fun obtainMessage(what: Int, obj: Any): Message {
        val msg = Message.obtain()
        msg.what = what
        msg.obj = obj
        return msg
    }

    private fun persistenceRecord(event: String) {
        val dataCount = ReportEventRepository.count()
        // The check uses strictly greater, and the division is integer division. With 501 stored
        // rows, 501 * 10 / 100 = 50 oldest rows are removed before the insert. At exactly 500
        // rows, nothing is removed.
        if (dataCount > persistenceLimitation) {
            ReportEventRepository.deleteOldestEvents(dataCount * deprecatedPercentage / 100)
        }
        ReportEventRepository.insert(event)
    }

    private class InsertMsgObject(val detail: String)
    private class DeleteMsgObject(val count: Int)

}
