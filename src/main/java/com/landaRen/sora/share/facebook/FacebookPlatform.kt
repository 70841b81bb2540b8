/*
 * Turns a share-type code and its ShareData into Facebook SDK share content, then hands that
 * content to FacebookShareActivity.doShare. Types it cannot handle, and missing inputs, are
 * reported through ShareManager instead. The link type is built at once. The single-image type
 * fetches the file first with FetchFileTask, and the multi-image type fetches its files with
 * MultiImagesTask, so those two types share only from the task callbacks. Below Android N, local
 * image files are copied into the app's external files directory and referenced by a file Uri
 * before they are shared.
 */
package com.landaren.sora.share.facebook

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.landaren.sora.share.core.FetchFileTask
import com.landaren.sora.share.core.MultiImagesTask
import com.landaren.sora.share.core.Platform
import com.landaren.sora.share.core.ShareData
import com.landaren.sora.share.core.ShareManager
import java.io.File

class FacebookPlatform : Platform {

    /**
     * The value is a constant string, so every instance reports the same identity.
     */
    override fun identity(): String {
        return "8"
    }

    /**
     * Left empty, because share builds everything it needs on each call.
     */
    override fun init(context: Context) {

    }

    override fun share(activity: Activity, shareType: String, data: ShareData) {
        // Any code not matched below falls to the else branch and is reported as unsupported.
        when (shareType) {
            "1" -> {
                // Plain text is rejected here, without starting any activity.
                ShareManager.dispatchUnSupport(shareType, "Facebook cannot share plaint text!")
            }
            "3" -> {
                // Inside run, this is the Activity, which doShare needs to start its own activity.
                activity.run {
                    val linkContent = ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(data.link))
                        .setQuote(data.title)
                        .build()
                    FacebookShareActivity.doShare(this, linkContent, shareType)
                }
            }
            "2" -> {
                // A null data.img skips the fetch and goes to the elvis branch, which reports
                // failure code -2.
                data.img?.let {
                    activity.run {
                        // The callback runs once the fetch ends and receives a path string, or
                        // null if nothing was fetched.
                        val fileTask = FetchFileTask(this, ArrayList()) { file ->
                            if (file == null) {
                                ShareManager.dispatchShareFailure(
                                    -2,
                                    "image is null"
                                )
                            } else {
                                var contentUrl = Uri.parse(file)
                                // Below API 24 the path is used as a filesystem path. It is copied
                                // into getExternalFilesDir(null) under the same name, overwriting
                                // any file already there. For example, a fetched /cache/a.jpg
                                // becomes a.jpg in that directory, shared through Uri.fromFile.
                                // From N on, the parsed Uri is used unchanged.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N &&
                                    file.isNotEmpty()
                                ) {
                                    val curFile = File(file)
                                    val newFile =
                                        File(getExternalFilesDir(null), curFile.name)
                                    // This check stops a file that already lives in that directory
                                    // from being copied onto itself.
                                    if (newFile.absolutePath != curFile.absolutePath) {
                                        curFile.copyTo(newFile, true)
                                    }
                                    contentUrl = Uri.fromFile(newFile)
                                }
                                val sharePhoto = SharePhoto.Builder().setImageUrl(contentUrl).build()
                                val shareContent = SharePhotoContent.Builder()
                                    .addPhoto(sharePhoto)
                                    .build()
                                FacebookShareActivity.doShare(
                                    this,
                                    shareContent,
                                    shareType
                                )
                            }
                        }
                        // Only starts the fetch, so the share happens later, in the callback
                        // above.
                        fileTask.execute(it)
                    }
                } ?: run {
                    ShareManager.dispatchShareFailure(
                        -2,
                        "图片加载失败"
                    )
                }
            }
            "5" -> {
                // A null images list skips the task and reports failure code -2.
                data.images?.let {
                    activity.run {
                        // The first lambda maps each image to a Uri. A null from getFileUrl
                        // becomes an empty Uri, which also skips the copy below.
                        val shareTask = MultiImagesTask({ image ->
                            var contentUrl = Uri.parse(
                                image.getFileUrl(activity, true, arrayListOf(
                                    "com.facebook.katana"
                                )) ?: ""
                            )
                            // 兼容sdk<24的file转uri
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && contentUrl.toString().isNotEmpty()) {
                                // The Uri's string form is treated as a plain file path.
                                val curFile = File(contentUrl.toString())
                                val newFile = File(activity.getExternalFilesDir(null), curFile.name)
                                if (newFile.absolutePath != curFile.absolutePath) {
                                    curFile.copyTo(newFile, true)
                                }
                                contentUrl = Uri.fromFile(newFile)
                            }
                            contentUrl
                        }) { files ->
                            files?.let {
                                val builder = SharePhotoContent.Builder()
                                // Adds one photo per Uri, in list order, to a single content
                                // object.
                                for (uri in files) {
                                    val sharePhoto = SharePhoto.Builder().setImageUrl(uri).build()
                                    builder.addPhoto(sharePhoto)
                                }
                                FacebookShareActivity.doShare(
                                    activity,
                                    builder.build(),
                                    shareType
                                )
                            } ?: run {
                                ShareManager.dispatchShareFailure(
                                    -2,
                                    "图片加载失败"
                                )
                            }
                        }
                        // Starts the task, and the share happens in its second lambda.
                        shareTask.execute(it)
                    }
                } ?: run {
                    ShareManager.dispatchShareFailure(
                        -2,
                        "图片加载失败"
                    )
                }
            }
            else -> {
                ShareManager.dispatchUnSupport(
                    shareType,
                    "Facebook do not support this type to share!"
                )
            }
        }

    }

}
