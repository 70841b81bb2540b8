/*
 * Checks that ApkCommentReader reads a comment appended to the end of an APK file after a marker
 * string, and that it also reads an ordinary zip comment but does not report that as the marked
 * kind.
 */
package com.landaRen

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ApkCommentReaderTest {
    /**
     * Two-byte little-endian encoding of v.
     */
    private fun le(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())

    @Test
    fun readsTheTrailerCommentAndAShortZipComment() {
        val magic = "MHYCMT"
        val comment = "channel=7".toByteArray()
        val apk = File.createTempFile("trailer", ".apk")
        // Layout: 40 zero bytes, the length of everything after it (9 comment bytes + 2 length
        // bytes + 6 marker bytes = 17), the comment, its own length, then the marker.
        apk.writeBytes(ByteArray(40) + le(comment.size + 2 + magic.length) + comment + le(comment.size) + magic.toByteArray())
        val reader = ApkCommentReader(apk.path, magic)
        assertEquals("channel=7", String(reader.apkComment))
        assertTrue(reader.isMihoyoComment)

        val zip = File.createTempFile("plain", ".apk")
        // A real zip with the comment "abc" and no marker.
        ZipOutputStream(FileOutputStream(zip)).use { it.putNextEntry(ZipEntry("a")); it.write(1); it.setComment("abc") }
        val plain = ApkCommentReader(zip.path, magic)
        assertEquals("abc", String(plain.apkComment))
        assertFalse(plain.isMihoyoComment)
    }
}
