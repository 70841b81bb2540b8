/*
 * Gson payload root that holds the feature switch map under "switch_status_map".
 */
package com.landaren.platform.account.oversea.sdk.featureswitch.data.entity

import com.google.gson.annotations.SerializedName

data class FeatureSwitchEntity(
    @SerializedName("switch_status_map")
    val switchStatusMap: SwitchStatusMap
)
