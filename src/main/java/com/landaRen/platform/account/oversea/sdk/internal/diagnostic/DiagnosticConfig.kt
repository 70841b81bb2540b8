/*
 * Holds upload sizing and timing values plus the switch and path rules checked for each log.
 */
package com.landaren.platform.account.oversea.sdk.internal.diagnostic

class DiagnosticConfig(
    val minUploadEventTriggerSize: Int,
    val uploadEventPageSize: Int,
    val minimumUploadInterval: Int
){
    internal var enabled: Boolean = true
    internal var disabledPaths: List<String> = emptyList()

}
