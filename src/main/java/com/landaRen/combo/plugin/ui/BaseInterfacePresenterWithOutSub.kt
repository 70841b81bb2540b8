/*
 * A lifecycle presenter that asks for UI stack tracing and does nothing else.
 */
package com.landaren.combo.plugin.ui

open class BaseInterfacePresenterWithOutSub(val currentInterfaceId: String) : IUILifecycle {
    override fun needTraceUIStack() = true
    override fun onCreate() {}
    override fun onDestroy() {}
}
