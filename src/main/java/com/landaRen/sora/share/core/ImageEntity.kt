package com.landaren.sora.share.core

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.landaren.hoyolab.share.common.utils.Utils
import java.io.File

/** An image to share: a web or local address, or a bitmap. */
class ImageEntity(val url: String? = null, val bitmap: Bitmap? = null) {

    /** A local file of the image, recompressed when larger than maxSize; null when it can't be had. */
    fun localFile(context: Context, maxSize: Long = Long.MAX_VALUE): File? {
        val path = when {
            bitmap != null -> Utils.saveBitmapToFile(context, bitmap)
            url == null -> null
            url.startsWith("http:") || url.startsWith("https:") -> Utils.saveNetImgToFile(context, url)
            else -> url.removePrefix("file://")
        } ?: return null
        val file = File(path)
        // A missing or empty file counts as no image, before any size check.
        if (!file.isFile || file.length() == 0L) return null
        if (file.length() <= maxSize) return file
        // Recompression goes through a decoded bitmap. An undecodable file or a failed compression
        // gives null, not the oversized original.
        val bytes = Utils.compressByQuality(BitmapFactory.decodeFile(path) ?: return null, maxSize, true) ?: return null
        // For example, photo.png over maxSize becomes cacheDir/share_photo.jpg, and the same base
        // name reuses that file.
        return File(context.cacheDir, "share_" + file.nameWithoutExtension + ".jpg").apply { writeBytes(bytes) }
    }

    /** The image's address for other apps: a content Uri readable by [packages] when [useProvider], else the path. */
    fun getFileUrl(activity: Activity, useProvider: Boolean, packages: ArrayList<String>, maxSize: Long = Long.MAX_VALUE): String? {
        val file = localFile(activity, maxSize) ?: return null
        return if (useProvider) Utils.getFileUrl(activity, file, packages) else file.absolutePath
    }
}
