package com.landaren.platform.account.oversea.sdk.manager

/** The UI experiments the SDK reports; the server's "ui_v2" feature switch decides them. */
internal object ABTestManager {
    // reading the switch logs, and each log asks for this value again
    private val reading = ThreadLocal<Boolean>()

    fun isUiV2Enable(): Boolean? {
        if (reading.get() == true) return null
        reading.set(true)
        return try {
            runCatching { FeatureSwitchManager.get().isUiV2Enable() }.getOrNull()
        } finally {
            reading.set(false)
        }
    }
}
