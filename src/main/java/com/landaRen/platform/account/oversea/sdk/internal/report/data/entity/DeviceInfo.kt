/*
 * Mutable holder of device attributes for a report; each field starts empty or zero, except
 * platform, until a caller sets it.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

class DeviceInfo {
    var sciX: Int = 0
    var sciY: Int = 0
    var ip: String = ""
    var platform: String = "android"
    var systemInfo: String = ""
    var deviceId: String = ""
    var deviceFp: String = ""
    var deviceName: String = ""
    var deviceModel: String = ""
    var cps: String = ""
    var registerCPS: String = ""
    var bundleId: String = ""
    var isp: String = ""
}
