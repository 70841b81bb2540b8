/*
 * Turns a share result that arrives as a URI into calls on every listener in
 * ShareListenerWrapper's shared list, then closes itself. Every path through onCreate ends in
 * finish(), so the activity shows nothing.
 */
package com.landaren.hoyolab.share.core.callback

import android.app.Activity
import android.os.Bundle
import com.landaren.hoyolab.share.common.utils.LogUtils
import com.landaren.hoyolab.share.core.listener.ShareListenerWrapper

internal class HoYoLabShareCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = this.intent.data
        val url = data?.toString().orEmpty()
        LogUtils.d("url -> $url")
        // A launch with no URI yields an empty string here, so it closes at once without notifying
        // any listener.
        if (url.isBlank()) {
            finish()
            return
        }

        // Only the host decides the callback, so a URI whose host is "success" calls
        // onShareSuccess whatever its scheme or path. "back" and unknown hosts notify nobody.
        when (data?.host) {
            "success" -> {
                ShareListenerWrapper.hoyoShareStatusListenerList.forEach {
                    it.onShareSuccess()
                }
            }
            "cancel" -> {
                ShareListenerWrapper.hoyoShareStatusListenerList.forEach {
                    it.onShareCancel()
                }
            }
            "back" -> {
                // ignore
            }
            "error" -> {
                // Listeners receive -1 when the intent has no error code extra.
                val errorCode = intent.getIntExtra("share_error_code_intent_key", -1)
                ShareListenerWrapper.hoyoShareStatusListenerList.forEach {
                    it.onShareError(errorCode)
                }
            }
            else -> {
                // ignore
            }
        }

        finish()
    }
}
