/*
 * Report payload grouping device, user, version and log parts under the lowercase JSON keys set by
 * the Gson annotations.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

import com.google.gson.annotations.SerializedName

class UploadContent {
    @SerializedName("deviceinfo")
    var deviceInfo: DeviceInfo? = null

    @SerializedName("userinfo")
    var userInfo: UserInfo? = null

    @SerializedName("versioninfo")
    var versionInfo: VersionInfo? = null

    @SerializedName("loginfo")
    var logInfo: LogInfo? = null

    /**
     * Millisecond timestamp set at construction.
     */
    @SerializedName("eventTimeMs")
    var eventTimeMs: String = System.currentTimeMillis().toString()
}
