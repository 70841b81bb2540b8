package com.landaren.combo.devicefingerprint

import com.landaren.platform.sdk.devicefp.IDeviceUniqueIdentifier
import com.landaren.platform.sdk.devicefp.os.DeviceUniqueIdentifierOS

/** The combo side's access to the device fingerprint provider. */
object DeviceFPProxy {
    @JvmStatic
    fun getInstance(): IDeviceUniqueIdentifier? = DeviceUniqueIdentifierOS
}
