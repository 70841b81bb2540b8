/*
 * Uploads batched report events from a dedicated background thread, one round every 10 seconds.
 * start() posts a delayed REPORT message, and the handler runs report(). report() takes events
 * from PersistenceWorker's memory cache or, if that is empty, decrypts a batch from
 * ReportEventRepository. reportInternal then signs the JSON body with MD5 and HMAC-SHA1 headers
 * and posts it, and a reply with code 0 calls reportSucceed. The volatile uploading flag spans
 * each request, and report() skips rounds while it is set. Each round schedules the next one,
 * except when the database is empty or an exception is thrown.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.ReportEventRepository
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.ReportRemoteEntity
import com.landaren.platform.account.oversea.sdk.internal.report.network.getReportApiService
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.CryptoUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.md5
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.subscribeNext
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.utils.GsonUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.utilities.URLUtils
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

object ReportWorker {
    /**
     * The only message type handleMessage acts on; other what values are ignored.
     */
    private const val REPORT = 1

    /**
     * HMAC key that sha1 uses to compute the Authorization header.
     */
    private const val SECRET_KEY = "REPLACE_WITH_SECRET_KEY"

    /**
     * Set when a request is issued and cleared on every response or error path; it is read on
     * report-thread and written from the request callbacks.
     */
    @Volatile
    private var uploading = false

    /**
     * The HandlerThread starts when the object initializes, so every report() call runs one at a
     * time on report-thread.
     */
    private val sHandler: Handler = object : Handler(HandlerThread("report-thread").apply {
        start()
    }.looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == REPORT) {
                report()
            }
        }
    }

    /**
     * Empty body; calling it only forces object initialization, which starts report-thread.
     */
    fun init() {

    }

    private fun report() {
        try {
            // A request is still in flight, so skip this round but keep the loop alive.
            if (uploading) {
                scheduleNext()
                return
            }
            val needDeleteReport: Boolean
            var reportEntities: List<ReportRemoteEntity> =
                PersistenceWorker.getEventInMemoryCache()
            if (reportEntities.isNotEmpty()) {
                // 内存中有未上报的埋点，则直接上报并清空；否则先从数据库中查询指定条数上报
                PersistenceWorker.clearEventMemoryCache()
                // Passed to reportInternal as lrsag, which controls the lrsag=1 URL query.
                needDeleteReport = true
            } else {
                val dataList =
                    ReportEventRepository.queryCountEvents(100)
                // Returning here skips scheduleNext, so the loop stops until start() is called
                // again.
                if (dataList.isEmpty()) {
                    return
                }
                // Rows whose decrypted JSON does not parse are dropped, so the batch can be
                // smaller than the rows read.
                reportEntities = dataList.mapNotNull { encryptedItem ->
                    // 数据库中查询需要替换 deviceid
                    val item = CryptoUtils.decrypt(encryptedItem)
                    GsonUtils.toBean(item, ReportRemoteEntity::class.java)?.apply {
                        uploadContent?.deviceInfo?.deviceId = TorvoVexInfo.getDeviceID()
                    }
                }
                needDeleteReport = false
            }

            // 进行上报
            reportInternal(reportEntities, needDeleteReport)
            // 安排下一次上报检查
            scheduleNext()
        } catch (e: Exception) {
            // Clears the flag so later rounds are not blocked; nothing is rescheduled here, so
            // start() must be called to resume.
            uploading = false
            e.printStackTrace()
            LogUtils.w(e.message ?: "report err")
        }
    }


    /**
     * Posts REPORT to report-thread 10,000 ms later.
     */
    private fun scheduleNext() {
        val msg = Message.obtain()
        msg.what = REPORT
        sHandler.sendMessageDelayed(
            msg,
            10000L
        )
    }

    fun start() {
        // Avoids queuing a second loop while a REPORT message is already waiting.
        if (!sHandler.hasMessages(REPORT)) {
            scheduleNext()
        }
    }

    /**
     * 将事件列表签名后上报，上报成功后通过 [reportSucceed] 删除已上报数量的事件
     */
    private fun reportInternal(
        reportEntities: List<ReportRemoteEntity>,
        lrsag: Boolean,
    ) {
        // Captured before the async call, so the callback deletes exactly this batch's count.
        val reportTimes = reportEntities.size

        val content = GsonUtils.toString(reportEntities)
        // Hash of the exact JSON sent as the body, so the header matches the payload.
        val md5 = md5(content)

        val hashMap = mutableMapOf<String, String>().apply {
            put("cms-signature", "hmac-sha1")
            put("CONTENT-TYPE", "application/json; charset=utf-8")
            put("CONTENT-MD5", md5)
            // Seconds since epoch, e.g. 1234567890123 ms becomes "1234567890".
            put("DATE", (System.currentTimeMillis() / 1000).toString())
        }

        LogUtils.v(content)

        // The string to sign is these four header values joined by newlines after "POST"; any
        // change to the order or separators changes the signature.
        val content2Signature = "POST\n" +
                hashMap["CONTENT-MD5"] + "\n" +
                hashMap["CONTENT-TYPE"] + "\n" +
                hashMap["DATE"] + "\n" +
                hashMap["cms-signature"]

        // Lowercase hex of the 20-byte HMAC, which is 40 characters, or empty if sha1 failed.
        hashMap["Authorization"] = sha1(content2Signature, SECRET_KEY)

        val url = URLUtils.addURLQuery(
            TorvoVexInfo.getDataUploadUrl(),
            "lrsag",
            "1"
        ) { lrsag }

        val service = getReportApiService(
            url
        )

        // Stays false when no service is returned, because no request is made then.
        uploading = service != null
        service?.postMsg(hashMap, RequestUtils.createBody(content))?.dispatchDefault()?.subscribeNext({
            val stringValue = it.toString()
            // An empty response body counts as a failure.
            if (TextUtils.isEmpty(stringValue)) {
                LogUtils.w("data upload post failed!")
                uploading = false
                return@subscribeNext
            }

            try {
                val jsonObject = JSONObject(stringValue)
                // Only code 0 deletes events; other codes just clear the flag in finally.
                if (0 == jsonObject.getInt("code")) {
                    LogUtils.d("data upload post succeed.")
                    reportSucceed(
                        reportTimes
                    )
                }
            } catch (e: JSONException) {
                // Raised for malformed JSON or a missing code field.
                LogUtils.w("data upload ret data err! ${e.message}")
            } finally {
                uploading = false
            }
        }, {
            // Transport or stream error path.
            uploading = false
            LogUtils.w("data upload err! ${it.message}")
        })
    }

    /**
     * 上报成功后删除已上报的事件
     */
    internal fun reportSucceed(reportCounts: Int) {
        // Deletes as many persisted events as were in the uploaded batch.
        PersistenceWorker.deleteReportedEvents(reportCounts)
    }

    // 注意这里的 key 不要传错
    private fun sha1(data: String, key: String): String {
        LogUtils.v("sha1 :\n$data")
        // Returned unchanged if the algorithm is unavailable or the key is rejected.
        var result = ""

        try {
            val secretKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(secretKey)
            val text = data.toByteArray()

            result = byte2hex(mac.doFinal(text)!!)

        } catch (nsae: NoSuchAlgorithmException) {
            nsae.printStackTrace()
        } catch (ike: InvalidKeyException) {
            ike.printStackTrace()
        }

        return result
    }

    private fun byte2hex(b: ByteArray): String {
        val hs = StringBuilder()
        var tmp: String
        var i = 0
        while (b != null && i < b.size) {
            // Masking with 0xFF maps a signed byte to 0..255, e.g. -1 becomes "ff" instead of a
            // sign-extended value.
            tmp = Integer.toHexString(b[i].toInt() and 0XFF)
            // Pads single digits, e.g. 0x0A gives "a", which is written as "0a".
            if (tmp.length == 1) {
                hs.append('0')
            }
            hs.append(tmp)
            i++
        }

        return hs.toString().lowercase()

    }
}
