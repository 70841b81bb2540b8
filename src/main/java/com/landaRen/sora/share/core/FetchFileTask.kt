package com.landaren.sora.share.core

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** Makes a local file of one image (downloading or recompressing it) off the main thread; the path comes back on it. */
class FetchFileTask(
    private val activity: Activity,
    private val providerList: ArrayList<String>,
    private val shareImageSize: Long = Long.MAX_VALUE,
    private val fetchCallback: (String?) -> Unit,
) {
    fun execute(url: String) {
        Thread {
            // Any exception becomes a null path instead of a lost callback, so the callback still
            // runs once, on the main thread.
            val path = runCatching { ImageEntity(url).localFile(activity, shareImageSize)?.absolutePath }.getOrNull()
            Handler(Looper.getMainLooper()).post { fetchCallback(path) }
        }.start()
    }
}
