/*
 * Gson model of a VIP expiry read from valid_until, null when absent.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

class Vip constructor(
    @SerializedName("valid_until")
    var validUntil: Int? = null
) {
    override fun toString(): String {
        return "Vip(validUntil=$validUntil)"
    }
}
