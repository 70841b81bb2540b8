/*
 * Downloads network images or encodes bitmaps, stores them under the app's cache "shareImage"
 * folder, and turns a stored file into a path or content URI that other packages can read. A
 * network image goes from URL to HttpURLConnection stream to byte array, then into a file named by
 * the MD5 hex of the URL, so a non-empty file already saved for the same URL is reused without
 * downloading again. A bitmap is encoded by compressByQuality and written to one fixed file.
 * getFileUrl reads a FileProvider authority from manifest meta-data and grants read access to each
 * listed package.
 */
package com.landaren.hoyolab.share.common.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.security.MessageDigest

object Utils {


    /**
     * 获取网络图片的byte数组
     *
     * @param url 图片网络地址URL
     */
    fun getNetImgByteArray(url: String): ByteArray? {
        var inputStream: InputStream? = null
        try {
            val realUrl = URL(url)
            // 利用HttpURLConnection对象从网络中获取网页数据
            val conn: HttpURLConnection = realUrl.openConnection() as HttpURLConnection
            // 对获取到的输入流进行读取
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.inputStream
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (null == inputStream) return null
        // Reading happens outside the try block because inputStreamToByte catches its own
        // exceptions.
        val datas = inputStreamToByte(inputStream) ?: return null
        return datas
    }

    private fun getTempImageDir(context: Context): String {
        // The folder is created when first needed, so callers can write into it directly.
        val dir = File(context.cacheDir, "shareImage")
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }


    private fun getTempFileJPG(context: Context, url: String): File {
        // The same URL always maps to the same 32-hex-character name, and ".jpg" is used whatever
        // bytes are written.
        return File(getTempImageDir(context), "${md5(url)}.jpg")
    }

    fun saveNetImgToFile(context: Context, url: String?): String? {
        if (null == url) return null
        val fileJPG = getTempFileJPG(context, url)
        // An empty file does not count as saved and is downloaded again.
        if(fileJPG.exists() && fileJPG.length() > 0) return fileJPG.absolutePath
        else if (!fileJPG.exists()) fileJPG.createNewFile()
        // If the download fails, the empty file created above is left in place and null is
        // returned.
        val byteArr = getNetImgByteArray(url) ?: return null
        byteArrayToFile(byteArr, fileJPG)
        return fileJPG.absolutePath
    }

    fun saveBitmapToFile(context: Context, bitmap: Bitmap): String? {
        // With Long.MAX_VALUE the PNG size check in compressByQuality always passes, so lossless
        // PNG bytes are stored and the bitmap is recycled. The caller must not use it afterwards.
        val maxSize = Long.MAX_VALUE
        val byteArr = compressByQuality(bitmap, maxSize, true) ?: return null
        // The fixed key "bitmap" means each call overwrites the same file.
        val fileBitmap = getTempFileJPG(context, "bitmap")
        byteArrayToFile(byteArr, fileBitmap)
        return fileBitmap.absolutePath
    }


    fun getFileUrl(context: Context?, file: File, toPackage: List<String>): String? {
        if (!file.exists()) return null
        // Below Android N, or when context is null, the plain file path is returned instead of a
        // content URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return file.absolutePath
        if (null == context) return file.absolutePath
        // Falls back to the package name plus ".fileProvider", for example
        // "com.example.app.fileProvider". The authority must match a declared provider, or
        // getUriForFile throws.
        val authority = getMetaDataString(context, META_KEY_FILE_PROVIDER)
            ?: "${context.packageName}.fileProvider"
        val contentUri =
            FileProvider.getUriForFile(context, authority, file)
        // An empty list grants nothing, and the URI is still returned.
        toPackage.forEach {
            context.grantUriPermission(it, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return contentUri.toString()
    }

    /**
     * 将输入流转化为byte 数组
     *
     * @param inputStream 输入流
     */
    private fun inputStreamToByte(inputStream: InputStream): ByteArray? {
        return try {
            val bytes: ByteArray
            val baos = ByteArrayOutputStream()
            var ch: Int = 0
            // Reads one byte per call until -1. The stream is not closed here.
            while (inputStream.read().also { ch = it } != -1) baos.write(ch)
            bytes = baos.toByteArray()
            baos.close()
            bytes
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 把指定文件转化为二进制数据
     *
     * @param tradeFile 传入的文件
     */
    fun file2byte(tradeFile: File?): ByteArray? {
        var buffer: ByteArray? = null
        try {
            val fis = FileInputStream(tradeFile)
            val bos = ByteArrayOutputStream()
            val b = ByteArray(1024)
            var n: Int
            // Copies only the n bytes read in each call, so a final partial 1024-byte chunk adds
            // no stale bytes.
            while (fis.read(b).also { n = it } != -1) {
                bos.write(b, 0, n)
            }
            fis.close()
            bos.close()
            buffer = bos.toByteArray()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return buffer
    }


    /**
     * 按质量压缩图片：PNG超过maxByteSize时，二分查找JPEG质量使其尽量接近maxByteSize
     */
    fun compressByQuality(
        src: Bitmap, maxByteSize: Long,
        recycle: Boolean
    ): ByteArray? {
        var result: ByteArray? = null
        val os = ByteArrayOutputStream()
        // Tries lossless PNG first and returns it unchanged if it fits within maxByteSize.
        src.compress(Bitmap.CompressFormat.PNG, 100, os)
        if (os.size() <= maxByteSize) {
            result = os.toByteArray()
        } else {
            os.reset()
            // Quality 0 gives the smallest JPEG, and if even that reaches the limit it is returned
            // as is.
            src.compress(Bitmap.CompressFormat.JPEG, 0, os)
            var maxQ = 100
            var minQ = 0
            if (os.size() >= maxByteSize) {
                result = os.toByteArray()
            } else {
                var i = 0
                // Binary search on quality, for example starting at 0..100: i=50, and too large
                // sets maxQ=49, otherwise minQ=51. It stops on an exact size match or when the
                // bounds meet.
                while (minQ < maxQ) {
                    i = (minQ + maxQ) / 2
                    os.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, i, os)
                    val size: Long = os.size().toLong()
                    if (size == maxByteSize) {
                        break
                    } else if (size > maxByteSize) {
                        maxQ = i - 1
                    } else {
                        minQ = i + 1
                    }
                }
                // If the last step shrank maxQ, os holds an oversized attempt, so it encodes again
                // at minQ.
                result = if (maxQ == i - 1) {
                    os.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, minQ, os)
                    os.toByteArray()
                } else {
                    os.toByteArray()
                }
            }
        }
        // When recycle is true, src is unusable after this call.
        if (recycle && !src.isRecycled) {
            src.recycle()
        }
        return result
    }

    private fun byteArrayToFile(data: ByteArray, dest: File) {
        // use closes the stream even when a write fails. The IOException still reaches the caller.
        FileOutputStream(dest).use { output ->
            output.write(data)
            output.flush()
        }
    }


    fun md5(str: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val hash = digest.digest(str.toByteArray())
        return toHex(hash)
    }

    fun toHex(byteArray: ByteArray): String {
        val captureBuffer = StringBuilder()
        for (byte in byteArray) {
            // Masking maps a signed byte such as -1 to 255 ("ff"), and single digits are padded,
            // so 10 gives "0a".
            val hexValue = byte.toInt() and 0xff
            val hex = Integer.toHexString(hexValue)
            if (hex.length == 1) {
                captureBuffer.append("0").append(hex)
            } else {
                captureBuffer.append(hex)
            }
        }
        return captureBuffer.toString()
    }

    @JvmStatic
    fun getMetaDataString(context: Context, key: String): String? {
        // Returns null when there is no meta-data or no such key. toString lets non-string values
        // through.
        val metaData = context.packageManager
            ?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)?.metaData
        return metaData?.get(key)?.toString()
    }

    /**
     * Meta-data key that holds the FileProvider authority.
     */
    const val META_KEY_FILE_PROVIDER = "ShareFileProvider"
}
