/*
 * Contract for a source that returns a device identifier as a string.
 */
package com.landaren.platform.sdk.devicefp

interface IDeviceUniqueIdentifier {
    fun obtain(): String
}
