package com.landaren.combo.plugin.ui

/** An interface drawn by the game's plug-in UI instead of the SDK's own screens. */
abstract class BridgeProxyUIEvent(interfaceId: String) : AbstractComboUIEvent<IUILifecycle>(interfaceId) {
    /**
     * Uses IUILifecycle.NONE, so whether it goes on UIStack follows that presenter's
     * needTraceUIStack.
     */
    override val lifecyclePresenter: IUILifecycle = IUILifecycle.NONE
}
