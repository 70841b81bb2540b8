/*
 * Gson maps the server's blacklist reply onto these fields, with the blacklist kept as a raw JSON
 * string.
 */
package com.landaren.combo.ad

import com.google.gson.annotations.SerializedName

data class AnalyticsBlacklistResponse(
    @SerializedName("device_blacklist")
    var blacklist: String? = null,
    @SerializedName("device_blacklist_version")
    var version: String? = null,
    @SerializedName("device_blacklist_switch")
    var enable: Boolean = false
)
