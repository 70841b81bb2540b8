/*
 * Wraps one ticket string, empty by default and read-only from Kotlin.
 */
package com.dalvivex.sdk.platform.entity

class PreGrantTicketEntity {
    val ticket: String = ""
}
