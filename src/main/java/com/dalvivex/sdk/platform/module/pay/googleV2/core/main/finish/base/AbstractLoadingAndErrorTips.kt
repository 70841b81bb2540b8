/*
 * Maps a failure to a localized toast shown on the main thread, adding error display to the
 * loading dialog inherited from the wrapper. showErrorTips posts its work to the main looper, so
 * callers may invoke it from any thread. The message is chosen by exception type and, for HTTP
 * errors, by status code. Setting interruptEnabled suppresses every tip.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 抽象加载和报错逻辑, 统一管理
 **/
abstract class AbstractLoadingAndErrorTips : AbstractLoadingWrapper() {

    /**
     * When true, showErrorTips returns at once with neither toast nor log.
     */
    var interruptEnabled = false
    private val mainHandler = Handler(Looper.getMainLooper())

    fun showErrorTips(e: Throwable) {
        if (interruptEnabled) {
            return
        }
        // The strings are looked up inside the posted block, so on the main thread.
        mainHandler.post {
            val unknownHostToast = MultiLangManager.getString("http_unknow_host")
            val timeOutToast = MultiLangManager.getString("http_time_out")
            when (e) {
                is APIException -> {
                    // API errors are toasted 200 ms later; an empty describe falls back to the
                    // unknown-host text.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (TextUtils.isEmpty(e.describe)) {
                            ReplaceableUIManager.showToast(unknownHostToast)
                        } else {
                            ReplaceableUIManager.showToast(e.describe)
                        }
                    }, 200)
                    LogUtils.e("http error ${e.message}")
                }

                is HttpException -> {
                    // 429 gets its own message, without the code appended.
                    if (e.code() == 429) {
                        val value = MultiLangManager.getString("status_code_429")
                        ReplaceableUIManager.showToast(value)
                    } else if (e.code().toString().startsWith("4")) {
                        val value = MultiLangManager.getString("status_code_4xx")
                        ReplaceableUIManager.showToast(value + "(${e.code()})")
                    } else if (e.code().toString().startsWith("5")) {
                        val value = MultiLangManager.getString("status_code_5xx")
                        ReplaceableUIManager.showToast(value + "(${e.code()})")
                    } else {
                        ReplaceableUIManager.showToast(unknownHostToast)
                    }
                }

                is UnknownHostException -> {
                    ReplaceableUIManager.showToast(unknownHostToast)
                }

                is SocketTimeoutException -> {
                    ReplaceableUIManager.showToast(timeOutToast)
                }

                is ConnectException -> {
                    ReplaceableUIManager.showToast(unknownHostToast)
                }

                else -> {
                    ReplaceableUIManager.showToast(unknownHostToast)
                }
            }
            // Logs the throwable after whichever toast branch ran.
            LogUtils.w(e)
        }
    }
}
