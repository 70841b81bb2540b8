/*
 * Passes a share result that arrives by broadcast to every listener in ShareListenerWrapper. It
 * picks the callback from the string extra hoyolab_share_callback_key rather than from a URI host.
 */
package com.landaren.hoyolab.share.core.callback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.landaren.hoyolab.share.common.utils.LogUtils
import com.landaren.hoyolab.share.core.listener.ShareListenerWrapper

internal class HoYoLabShareCallbackReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        LogUtils.d("HoYoLabShareCallbackReceiver onReceive")
        LogUtils.d("ShareListenerWrapper.hoyoShareStatusListenerList size : ${ShareListenerWrapper.hoyoShareStatusListenerList.size}")
        // The extra is read again in each branch. Any other value, including a missing extra,
        // notifies no listener.
        if (intent.getStringExtra("hoyolab_share_callback_key") == "success") {
            ShareListenerWrapper.hoyoShareStatusListenerList.forEach {
                it.onShareSuccess()
            }
        } else if (intent.getStringExtra("hoyolab_share_callback_key") == "error") {
            // A missing error code reaches listeners as -1.
            val errorCode = intent.getIntExtra("share_error_code_intent_key", -1)
            ShareListenerWrapper.hoyoShareStatusListenerList.forEach {
                it.onShareError(errorCode)
            }
        } else if (intent.getStringExtra("hoyolab_share_callback_key") == "cancel") {
            ShareListenerWrapper.hoyoShareStatusListenerList.forEach {
                it.onShareCancel()
            }
        }
    }
}
