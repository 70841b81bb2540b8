/*
 * Callbacks for ageCheckTicket: continue the ticket login or report failure.
 */
package com.dalvivex.sdk.platform.module.agegate

interface IAgeLoginTicketProcessor {
    fun continueLoginTicketProcess()
    fun continueErrorProcess(exception: Throwable)
}
