/*
 * Gson model of a virtual currency count and its bonus details, mapped from snake_case keys; every
 * field is nullable and stays null when its key is missing.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

class VirtualCurrency constructor(
    @SerializedName("bonus_once_eligible")
    var bonusOnceEligible: Boolean? = null,
    @SerializedName("count_bonus")
    var countBonus: Int? = null,
    @SerializedName("bonus_icon_url")
    var bonusIconUrl: String? = null,
    @SerializedName("count")
    var count: Int? = null
) {
    override fun toString(): String {
        return "VirtualCurrency(bonusOnceEligible=$bonusOnceEligible, " +
                "countBonus=$countBonus, bonusIconUrl=$bonusIconUrl, count=$count)"
    }
}
