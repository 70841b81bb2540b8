/*
 * State of one switch: an enabled flag plus the versions listed in disabled_versions.
 */
package com.landaren.platform.account.oversea.sdk.featureswitch.data.entity

import com.google.gson.annotations.SerializedName

data class SwitchInfo(
    @SerializedName("disabled_versions")
    val disabledVersions: List<String>,

    // 是否打开开关
    val enabled: Boolean,
)
