/*
 * Hands out the device identifier singleton as IDeviceUniqueIdentifier, or null when reaching it
 * throws.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.devicefp

import com.landaren.platform.sdk.devicefp.IDeviceUniqueIdentifier
import com.landaren.platform.sdk.devicefp.os.DeviceUniqueIdentifierOS

object DeviceFPSafeHolder {
    @JvmStatic
    fun getInstance(): IDeviceUniqueIdentifier? {
        var instance: IDeviceUniqueIdentifier? = null
        try {
            // Touching the object may run its initialization, and any Throwable from that is
            // caught, so callers get null instead of a crash.
            instance = DeviceUniqueIdentifierOS
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return instance
    }
}
