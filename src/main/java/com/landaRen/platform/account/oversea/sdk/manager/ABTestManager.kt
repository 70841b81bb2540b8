package com.landaren.platform.account.oversea.sdk.manager

/** The UI experiments the SDK reads; the server's feature switches decide them. */
internal object ABTestManager {
    fun isUiV2Enable(): Boolean? = FeatureSwitchManager.get().isUiV2Enable()
}
