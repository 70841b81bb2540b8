/*
 * Holds the transaction id list read by Gson from the txids key, empty by default.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayVerifyEntity {
    @Expose
    @SerializedName("txids")
    val txids: List<String> = emptyList()

    override fun toString(): String {
        return "PayVerifyEntity(txids=$txids)"
    }
}
