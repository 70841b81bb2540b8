package com.landaren.sora.share.core

import android.os.Handler
import android.os.Looper

/** Converts each image off the main thread; the list (null if a conversion failed) comes back on it. */
class MultiImagesTask<T>(
    private val convert: (ImageEntity) -> T,
    private val callback: (List<T>?) -> Unit,
) {
    fun execute(images: List<ImageEntity>) {
        Thread {
            // One failed conversion discards the whole list: the callback gets null, never a
            // partial result.
            val result = runCatching { images.map(convert) }.getOrNull()
            Handler(Looper.getMainLooper()).post { callback(result) }
        }.start()
    }
}
