/*
 * Gson maps an age-status ticket response onto nullable string fields, and the only logic turns
 * the cooldown string into a number.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName

class AgeTicketEntity(
    /*
    Age状态ticket
     */
    @SerializedName("ticket_id")
    val ticketId: String?,

    @SerializedName("country")
    val country: String?,

    @SerializedName("status")
    val status: String?,

    @SerializedName("birthday")
    val birthday: String?,

    @SerializedName("parent_email")
    val parentEmail: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("cooldown")
    val cooldown: String?,

    @SerializedName("expire_time")
    val expireTime: String?,

    // 是否不可以编辑parentMail
    @SerializedName("parent_email_uneditable")
    val parentEmailUnEditable: String?,
) {
    // 邮件冷却时间，无法解析时为0
    fun getEmailCooldown() : Int {
        // "90" gives 90, while null, "90s" or a value beyond Int range all give 0.
        return cooldown?.toIntOrNull() ?: 0
    }
}
