package com.landaren.platform.sdk.devicefp.os

import android.os.Build
import com.landaren.platform.sdk.devicefp.IDeviceUniqueIdentifier
import java.security.MessageDigest

/** Device fingerprint: a digest of the build properties that tell one device model and build from another. */
object DeviceUniqueIdentifierOS : IDeviceUniqueIdentifier {
    override fun obtain(): String {
        // Nothing random goes in, so the same device and build always give the same id.
        val src = listOf(Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.DEVICE, Build.HARDWARE, Build.FINGERPRINT)
            .joinToString("|")
        // The 64-character hex digest is cut to its first 13 characters. "%02x" writes a negative
        // byte as two digits, so -1 becomes "ff".
        return MessageDigest.getInstance("SHA-256").digest(src.toByteArray())
            .joinToString("") { "%02x".format(it) }.take(13)
    }
}
