/*
 * Adds game lifecycle callbacks to reading and clearing a deferred deeplink.
 */
package com.landaren.combo.interf

interface IHoYoLinkModuleInternal : IComboModuleInterfaceRoot, IGameLifecycle {

    fun getDeferredDeeplink(): String

    fun clearDeferredDeeplink()
}
