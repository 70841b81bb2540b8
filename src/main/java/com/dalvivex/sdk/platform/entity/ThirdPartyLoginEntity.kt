/*
 * Gson model of a third-party login response: the account plus flags for reactivation, device
 * grant and a real-name operation.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ThirdPartyLoginEntity {
    /**
     * lateinit means reading account, toString included, before Gson fills it throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("account")
    @Expose
    lateinit var account: LoginEntity

    @SerializedName("reactivate_required")
    @Expose
    var reactivateRequired: Boolean = false

    @SerializedName("device_grant_required")
    @Expose
    var deviceGrantRequired: Boolean = false

    /**
     * Gson sets this private val by reflection; it is read only through vnRealNameRequired, which
     * yields false when the value is missing.
     */
    @SerializedName("realname_operation")
    @Expose
    private val realNameAction: String? = null

    /**
     * 越南实名认证
     */
    val vnRealNameRequired: Boolean
        get() = "VNRealname" == realNameAction

    override fun toString(): String {
        return "ThirdPartyLoginEntity(account=$account, reactivateRequired=$reactivateRequired, " +
                "deviceGrantRequired=$deviceGrantRequired, " +
                "realNameAction=$realNameAction)"
    }
}
