/*
 * Contract for log entries and config changes; the internal reporter forwards both to its
 * delegate.
 */
package com.landaren.platform.account.oversea.sdk.internal.diagnostic

interface DiagnosticReporter {
    fun enqueueLog(log: Map<String, Any>)

    fun onConfigUpdate(config: DiagnosticConfig)
}
