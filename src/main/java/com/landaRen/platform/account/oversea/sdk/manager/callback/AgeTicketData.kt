/*
 * Immutable age ticket record; being a data class, it compares by value and supports copy with
 * changed fields.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

data class AgeTicketData(
    val ticketId: String,
    val parentEmail: String,
    val cooldown: Int,
    val parentEmailUneditable:Boolean
)
